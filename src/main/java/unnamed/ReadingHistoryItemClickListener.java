/*
 * Opens a reading-history entry when its row is tapped.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.zuqiu.ui.settings.ReadingHistoryActivity;

public class ReadingHistoryItemClickListener implements AdapterView.OnItemClickListener {

	final ReadingHistoryActivity activity;

	public ReadingHistoryItemClickListener(ReadingHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent,View view,final int position,long id) {
		// The adapter's item at the tapped position is a cursor on that row, which
		// NewsCache.fromCursor turns into a NewsItem before it is opened along with its position.
		final NewsItem item = NewsCache.fromCursor((Cursor) ReadingHistoryActivity.getAdapter(activity).getItem(position));
		ReadingHistoryActivity.openNewsItem(activity, item, position);
	}
}
