/*
 * Lists the reading history from NewsCache in a cursor-backed list, themed day or night by the
 * nightMode value read at creation. onCreate wires the swipe-back listener, the adapter and item
 * clicks. onResume compares that value with the app's current one and posts a recreate task when
 * they differ. openNewsItem puts a paged loader into the shared AppSession before starting it, and
 * onDestroy releases the cursor.
 */
package com.wellatro.zuqiu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AppSession;
import unnamed.NewsCache;
import unnamed.NewsItem;
import unnamed.PagedNewsLoader;
import unnamed.ReadingHistoryBackListener;
import unnamed.ReadingHistoryOpenListener;
import unnamed.ReadingHistoryRecreateTask;
import unnamed.ReadingHistoryItemClickListener;

/**
 * The articles read on this device, the latest first.
 */
public class ReadingHistoryActivity extends HipuBaseFragmentActivity {

	private CursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(nightMode ? R.layout.reading_history_layout_night : R.layout.reading_history_layout);
		((SwipableVerticalLinearLayout) findViewById(R.id.swipper)).setOnSwipingListener(new ReadingHistoryBackListener(this));
		// SimpleCursorAdapter copies the title, source and date columns into the three item views
		// in that order. As a CursorAdapter it needs an _id column in the history cursor. Flags 0
		// turn off auto-requery, so the list does not follow later history writes on its own.
		adapter = new SimpleCursorAdapter(this, nightMode ? R.layout.reading_history_item_night : R.layout.reading_history_item,
				NewsCache.queryHistory(), new String[] { "title", "source", "date" },
				new int[] { R.id.news_title, R.id.news_source, R.id.news_time }, 0);
		ListView listView = (ListView) findViewById(R.id.history_list);
		listView.setEmptyView(findViewById(R.id.empty_tip));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ReadingHistoryItemClickListener(this));
	}

	// A night mode switched while this screen was covered takes effect on return.
	@Override
	public void onResume() {
		super.onResume();
		if (app.nightMode != nightMode) {
			// Posting to the view's queue runs the task after onResume returns, not inside the
			// lifecycle call.
			findViewById(R.id.swipper).post(new ReadingHistoryRecreateTask(this));
		}
	}

	@Override
	public void onDestroy() {
		// changeCursor(null) closes the history cursor the adapter holds, so it does not outlive
		// the screen.
		adapter.changeCursor(null);
		super.onDestroy();
	}

	public void onBack(View view) {
		finish();
		overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
	}

	// The article screen opens on the history from this item once its page is loaded.
	public static void openNewsItem(ReadingHistoryActivity activity, NewsItem item, int position) {
		PagedNewsLoader loader = new PagedNewsLoader(null, position, 14);
		// The loader goes into the session before initList, so it is already there when the open
		// listener is called.
		AppSession.getInstance().pendingNewsList = loader;
		loader.initList(new ReadingHistoryOpenListener(activity, item, position), null);
	}

	public static CursorAdapter getAdapter(ReadingHistoryActivity activity) {
		return activity.adapter;
	}
}
