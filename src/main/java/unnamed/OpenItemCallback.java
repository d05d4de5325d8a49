/*
 * Opens a saved item once the pending news list reports a change. Category 10 opens JokeActivity
 * with a scroll-to-comment flag; any other category opens NewsActivity. Extras come from the item,
 * a fresh page UUID is registered with the application, the open is logged, and then the activity
 * starts.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.content.JokeActivity;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

import java.util.UUID;

public class OpenItemCallback implements NewsListListener {

    final LocalDBListFragment fragment;
    final boolean scrollToComment;
    final NewsItem newsItem;
    final int index;

    public OpenItemCallback(LocalDBListFragment fragment, boolean scrollToComment, NewsItem newsItem, int index) {
        this.fragment = fragment;
        this.scrollToComment = scrollToComment;
        this.newsItem = newsItem;
        this.index = index;
    }

    @Override
    public void onListChanged(int status, boolean isOffline, int eventCount) {
        // The listener removes itself first, so a later change to the list cannot open the item a
        // second time.
        AppSession.getInstance().pendingNewsList.removeListener(this);
        Intent intent;
        if (LocalDBListFragment.getCategory(fragment) == 10) {
            intent = new Intent(fragment.getActivity(), JokeActivity.class);
            intent.putExtra("scroll_to_comment", this.scrollToComment);
        } else {
            intent = new Intent(fragment.getActivity(), NewsActivity.class);
        }
        intent.putExtra("docid", this.newsItem.docId);
        intent.putExtra("index", index);
        // Source type 9 serves both as the intent extra and as the key for the logged source name,
        // so the two always agree.
        intent.putExtra("source_type", 9);
        intent.putExtra("sourcename", this.newsItem.source);
        // The same UUID goes to the application as the current page and to the new activity as an
        // extra.
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(uuid);
        intent.putExtra("uuid", uuid);
        Analytics.logPushOpen(HipuApplication.getInstance(), this.newsItem.docId, this.newsItem.channelId, this.newsItem.sourceId, SourceTypes.getSourceName(9), null, null, null, null);
        fragment.startActivity(intent);
    }
}
