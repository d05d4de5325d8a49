/*
 * One-shot listener that opens a reading-history item once the pending news list reports a change.
 * It unregisters itself first, so later list changes do not open the page again. It then starts
 * NewsActivity with the document id, list position, source type 14 and source name, and logs the
 * open with the item's channel and source ids.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.ui.settings.ReadingHistoryActivity;

import java.util.UUID;

public class ReadingHistoryOpenListener implements NewsListListener {

	final ReadingHistoryActivity activity;
	final NewsItem item;
	final int position;

	public ReadingHistoryOpenListener(ReadingHistoryActivity activity, NewsItem item, int position) {
		this.activity = activity;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onListChanged(int status, boolean isTop, int count) {
		AppSession.getInstance().pendingNewsList.removeListener(this);
		final Intent intent = new Intent(activity, NewsActivity.class);
		intent.putExtra("docid", item.docId);
		intent.putExtra("index", position);
		intent.putExtra("source_type", 14);
		intent.putExtra("sourcename", item.source);
		// The same fresh random UUID is set as the application's current page and put on the
		// intent, which links the opened page to this request.
		final String requestID = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(requestID);
		intent.putExtra("uuid", requestID);
		Analytics.logPushOpen(HipuApplication.getInstance(), item.docId, item.channelId,
				item.sourceId, SourceTypes.getSourceName(14), null,
				null, null, null);
		activity.startActivity(intent);
	}
}
