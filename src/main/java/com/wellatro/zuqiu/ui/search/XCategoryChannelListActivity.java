/*
 * Lists channels by category, with booking. onCreate asks for the category index, and
 * onIndexResult builds one tab per category and selects one. selectIndex highlights the tab,
 * scrolls to it, and shows that category's channels, fetching them the first time.
 * onCategoryResult stores the fetched channels and refreshes the list only if that category is
 * still selected. Book and unbook results update AppSession's booked channels and set its
 * channelsChanged flag.
 */
package com.wellatro.zuqiu.ui.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppSession;
import unnamed.CategoryChannelApi;
import unnamed.CategoryChannelBookClickListener;
import unnamed.CategoryChannelIndexClickListener;
import unnamed.CategoryChannelItemClickListener;
import unnamed.CategoryChannelListAdapter;
import unnamed.CategoryChannelResultListener;
import unnamed.CategoryChannelScroller;
import unnamed.CategoryIndexApi;
import unnamed.CategoryItem;
import unnamed.Channel;
import unnamed.CreateChannelApi;
import unnamed.DeleteChannelApi;
import unnamed.OpenSearchChannelClickListener;
import unnamed.RequestCallback;
import unnamed.ToastUtils;
import unnamed.UnlockChannelClickListener;

/**
 * Channels by category, with booking; opened from the sidebar's explore button (extra channel_id picks the first tab).
 */
public class XCategoryChannelListActivity extends HipuBaseActivity {

	/**
	 * The list the adapter shows, which points at the selected category's channels or is null
	 * while they load.
	 */
	public List<Channel> channels = null;
	public ListView listView = null;
	public int currentIndex = 0;
	/**
	 * One callback is shared by the index request and every per-category request.
	 */
	public RequestCallback requestCallback = new CategoryChannelResultListener(this);
	public View.OnClickListener bookClickListener = new CategoryChannelBookClickListener(this);
	public View.OnClickListener itemClickListener = new CategoryChannelItemClickListener(this);
	public View.OnClickListener unlockClickListener = new UnlockChannelClickListener(this);
	private View.OnClickListener indexClickListener = new CategoryChannelIndexClickListener(this);
	private BaseAdapter adapter = new CategoryChannelListAdapter(this);
	/**
	 * Holds CategoryItem objects, and stays null until the index answer succeeds.
	 */
	private LinkedList categories = null;
	private LinearLayout indexLayout = null;
	private HorizontalScrollView scrollView = null;
	private View progressBar = null;
	private View emptyTip = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_category_channel_list_layout);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		indexLayout = (LinearLayout) findViewById(R.id.category_index);
		scrollView = (HorizontalScrollView) findViewById(R.id.category_scroll);
		progressBar = findViewById(R.id.progressBar1);
		emptyTip = findViewById(R.id.emptyTip);
		findViewById(R.id.search_box_container).setOnClickListener(new OpenSearchChannelClickListener(this));

		CategoryIndexApi api = new CategoryIndexApi(requestCallback);
		// The extra may be absent, in which case null is passed.
		api.setChannelId(getIntent().getStringExtra("channel_id"));
		addListener(api);
		api.dispatch();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are redrawn on each resume so they reflect the current data.
		adapter.notifyDataSetChanged();
	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the activity finishes, so the screen slides out to the right.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	public static ViewGroup getIndexLayout(XCategoryChannelListActivity activity) {
		return activity.indexLayout;
	}

	public static ViewGroup getChannelContainer(XCategoryChannelListActivity activity) {
		return activity.indexLayout;
	}

	public static HorizontalScrollView getChannelScrollView(XCategoryChannelListActivity activity) {
		return activity.scrollView;
	}

	public static boolean isNightMode(XCategoryChannelListActivity activity) {
		return activity.nightMode;
	}

	public static boolean isBooked(XCategoryChannelListActivity activity, String name) {
		return AppSession.getInstance().getBookedChannels().isBooked(name);
	}

	public static void selectIndex(XCategoryChannelListActivity activity, int index) {
		// Out-of-range indexes are ignored, as are all calls before the index has loaded.
		if (activity.categories == null || index < 0 || index >= activity.categories.size()) {
			return;
		}
		activity.currentIndex = index;
		// Tab i is the i-th child, added in category order by onIndexResult.
		for (int i = 0; i < activity.indexLayout.getChildCount(); i++) {
			((TextView) activity.indexLayout.getChildAt(i)).setTextColor(activity.getResources().getColor(
					i == index ? R.color.category_tab_selected : R.color.category_tab_text));
		}
		// Posting lets the scroll run after the tabs are laid out.
		activity.indexLayout.post(new CategoryChannelScroller(activity));

		CategoryItem category = (CategoryItem) activity.categories.get(index);
		activity.channels = category.channels;
		activity.adapter.notifyDataSetChanged();
		activity.emptyTip.setVisibility(View.GONE);
		// Null means not fetched yet, while an empty list means fetched with no channels, so an
		// empty list is not fetched again.
		if (category.channels == null) {
			activity.progressBar.setVisibility(View.VISIBLE);
			CategoryChannelApi api = new CategoryChannelApi(activity.requestCallback);
			api.setCategoryId(category.id);
			activity.addListener(api);
			api.dispatch();
		}
	}

	public static void onIndexResult(XCategoryChannelListActivity activity, CategoryIndexApi api) {
		// A transport failure, an API failure, or an empty index all end in the empty tip.
		if (!api.getStatus().isSuccess() || !api.getApiResult().isSuccess() || api.getCategories() == null
				|| api.getCategories().isEmpty()) {
			activity.progressBar.setVisibility(View.GONE);
			activity.emptyTip.setVisibility(View.VISIBLE);
			return;
		}
		activity.categories = api.getCategories();
		for (Object o : activity.categories) {
			TextView tab = (TextView) activity.getLayoutInflater().inflate(R.layout.x_category_index_item,
					activity.indexLayout, false);
			tab.setText(((CategoryItem) o).title);
			tab.setOnClickListener(activity.indexClickListener);
			activity.indexLayout.addView(tab);
		}
		// An index the server gives out of range leaves no tab selected.
		selectIndex(activity, api.getCurrentIndex());
	}

	public static void onCategoryResult(XCategoryChannelListActivity activity, CategoryChannelApi api) {
		// A failed request leaves the category's channels null, so selecting it again retries.
		boolean ok = api.getStatus().isSuccess() && api.getApiResult().isSuccess() && api.getChannels() != null;
		CategoryItem current = (CategoryItem) activity.categories.get(activity.currentIndex);
		for (Object o : activity.categories) {
			CategoryItem category = (CategoryItem) o;
			// Every category with the answered id gets the list, not just the first match.
			if (ok && category.id != null && category.id.equals(api.getCategoryId())) {
				category.channels = api.getChannels();
			}
		}
		// After tapping tab 2 then tab 3, a late answer for tab 2 is stored but the list stays on
		// tab 3.
		if (current.id != null && current.id.equals(api.getCategoryId())) {
			activity.progressBar.setVisibility(View.GONE);
			activity.channels = current.channels;
			activity.adapter.notifyDataSetChanged();
			// On failure current.channels stays null, so the empty tip shows.
			activity.emptyTip.setVisibility(activity.channels == null || activity.channels.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	public static void onBookResult(XCategoryChannelListActivity activity, CreateChannelApi api) {
		if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
			LinkedList list = api.getChannels();
			if (list != null && list.size() > 0) {
				// Only the first channel in the answer is added to the booked list.
				AppSession.getInstance().getBookedChannels().addChannel((Channel) list.get(0));
				AppSession.getInstance().channelsChanged = true;
			}
			ToastUtils.showToast(activity, R.string.book_channel_suc_tip);
		}
		// The adapter is refreshed even on failure, so the rows are redrawn.
		activity.adapter.notifyDataSetChanged();
	}

	public static void onUnbookResult(XCategoryChannelListActivity activity, DeleteChannelApi api) {
		if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
			String[] channelIds = api.getDeletedChannels();
			if (channelIds != null) {
				// Each deleted id is removed from the booked list.
				for (String id : channelIds) {
					AppSession.getInstance().getBookedChannels().removeChannel(id);
				}
				AppSession.getInstance().channelsChanged = true;
				ToastUtils.showToast(activity, R.string.unbook_channel_suc_tip);
			}
		}
		activity.adapter.notifyDataSetChanged();
	}
}
