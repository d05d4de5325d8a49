/*
 * Sends each finished request back to the category activity by its type: category loads, index
 * loads, books and unbooks each go to their own static handler. onCancel and onStart do nothing. A
 * request of any other type is dropped without notice.
 */
package unnamed;

import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;

public class CategoryChannelResultListener implements RequestCallback {
    final XCategoryChannelListActivity activity;

    public CategoryChannelResultListener(XCategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        if (request instanceof CategoryChannelApi) {
            XCategoryChannelListActivity.onCategoryResult(activity, (CategoryChannelApi) request);
        } else if (request instanceof CategoryIndexApi) {
            XCategoryChannelListActivity.onIndexResult(activity, (CategoryIndexApi) request);
        } else if (request instanceof CreateChannelApi) {
            XCategoryChannelListActivity.onBookResult(activity, (CreateChannelApi) request);
        } else if (request instanceof DeleteChannelApi) {
            XCategoryChannelListActivity.onUnbookResult(activity, (DeleteChannelApi) request);
        }
    }
}
