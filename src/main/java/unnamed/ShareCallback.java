/*
 * Handles item and share callbacks for the fragment. An item callback opens the item with
 * scroll-to-comment set. A share callback starts ShareAppActivity with the item, its channel and a
 * new page UUID, logs a share event, slides the new screen in from the bottom and hides the
 * keyboard.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;
import com.wellatro.zuqiu.ui.share.ShareAppActivity;

import java.util.UUID;

public class ShareCallback implements SearchResultListener {

    final LocalDBListFragment fragment;

    public ShareCallback(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(NewsItem item, int index) {
        LocalDBListFragment.openItem(fragment, item, index, true);
    }

    @Override
    public void onShare(NewsItem newsItem) {
        Intent intent = new Intent(fragment.getActivity(), ShareAppActivity.class);
        intent.putExtra("newsData", newsItem);
        intent.putExtra("channelId", newsItem.channelId);
        String pageId = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(pageId);
        intent.putExtra("uuid", pageId);

        ReadEventLogger logger = new ReadEventLogger(null);
        // The share event names the newsContentView page and is sent by dispatch before the share
        // screen starts.
        logger.setSharePage(newsItem.docId, newsItem.channelId, "newsContentView", newsItem.sourceId);
        logger.dispatch();

        this.fragment.startActivity(intent);
        // overridePendingTransition must follow startActivity for the slide-in animation to apply
        // to this transition.
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_bot, 0);
        LocalDBListFragment.hideKeyboard(fragment);
    }
}
