/*
 * Copies the session's booked channels into a local list when the screen opens, and lets each row
 * move up one place or be deleted. A move only reorders the local list and marks it changed. A
 * delete changes nothing locally: the rows go only when onDeleteFinished gets the ids the server
 * reports as deleted. The static onDeleteFinished and onUpdateFinished take the activity and the
 * finished request, and apply a successful result to both the session's booked channels and the
 * local list.
 */
package com.wellatro.zuqiu.ui.sidebar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import java.util.Collections;
import java.util.LinkedList;

import unnamed.AppSession;
import unnamed.ChannelEditNoopClickListener;
import unnamed.Channel;
import unnamed.ChannelUpdateApi;
import unnamed.DeleteChannelApi;
import unnamed.RequestCallback;
import unnamed.ToastUtils;
import unnamed.UserChannelEditListener;

/**
 * Edits the user's booked channels: deletes them at once, sends their new order on leaving.
 */
public class UserChannelEditActivity extends HipuBaseActivity {

	/**
	 * Rows are drawn from this copy. The session's list changes only through the two completion
	 * handlers below.
	 */
	final LinkedList<Channel> channels = new LinkedList<Channel>();
	final RequestCallback listener = new UserChannelEditListener(this);
	/**
	 * Set by a swap. Leaving the screen sends the order only while this is true.
	 */
	boolean orderChanged = false;
	ListView listView = null;

	final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int i) {
			return channels.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position is used as the id, so ids shift whenever rows move or are removed.
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			// A recycled row keeps its old listeners, so both are set again on every bind and act
			// on the current position and channel.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.user_channel_edit_item, parent, false);
			}
			final Channel item = channels.get(i);
			((TextView) view.findViewById(R.id.txtTitle)).setText(item.name);
			View up = view.findViewById(R.id.btnUp);
			// The first row cannot move up. INVISIBLE keeps the button's space, so the rows line
			// up alike.
			up.setVisibility(i > 0 ? View.VISIBLE : View.INVISIBLE);
			up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveUp(i);
				}
			});
			view.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteChannel(item);
				}
			});
			return view;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_channel_edit_layout);
		channels.addAll(AppSession.getInstance().getBookedChannels().getChannels());
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		findViewById(R.id.topBar).setOnClickListener(new ChannelEditNoopClickListener(this));
		findViewById(R.id.popularChn).setOnClickListener(new ChannelEditNoopClickListener(this));
		findViewById(R.id.hotChn).setOnClickListener(new ChannelEditNoopClickListener(this));
		findViewById(R.id.favorite_chn).setOnClickListener(new ChannelEditNoopClickListener(this));
	}

	void moveUp(int i) {
		// A stale position, such as one captured before a delete shrank the list, does nothing.
		// For example, moveUp(2) on [A,B,C] gives [A,C,B].
		if (i > 0 && i < channels.size()) {
			Collections.swap(channels, i, i - 1);
			orderChanged = true;
			adapter.notifyDataSetChanged();
		}
	}

	void deleteChannel(Channel item) {
		// The row is not removed here; it goes only when onDeleteFinished succeeds.
		DeleteChannelApi api = new DeleteChannelApi(listener);
		api.addChannelId(item.id);
		addListener(api);
		api.dispatch();
	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// An empty list is not sent, so moving rows and then deleting every channel sends no
		// order.
		if (orderChanged && !channels.isEmpty()) {
			ChannelUpdateApi api = new ChannelUpdateApi(listener);
			api.setChannels(channels);
			api.dispatch();
		}
		super.onBackPressed();
		// 0 means no enter animation; the closing screen slides out to the right.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	public static void onDeleteFinished(UserChannelEditActivity activity, DeleteChannelApi api) {
		String[] ids = api.getDeletedChannels();
		// A failed transport, a failed API result or a missing id list each show one toast and
		// leave both lists unchanged.
		if (!api.getStatus().isSuccess() || !api.getApiResult().isSuccess() || ids == null) {
			ToastUtils.showToast(activity, R.string.channel_edit_failed);
			return;
		}
		for (String id : ids) {
			AppSession.getInstance().getBookedChannels().removeChannel(id);
			// Removing inside the for-each works only because the loop breaks right after; going
			// on would throw ConcurrentModificationException.
			for (Channel item : activity.channels) {
				if (id.equals(item.id)) {
					activity.channels.remove(item);
					break;
				}
			}
		}
		AppSession.getInstance().channelsChanged = true;
		activity.adapter.notifyDataSetChanged();
	}

	public static void onUpdateFinished(UserChannelEditActivity activity, ChannelUpdateApi api) {
		// On success the server's list replaces the session's booked channels; the local list
		// keeps the user's order.
		if (!api.getStatus().isSuccess() || !api.getApiResult().isSuccess() || api.getChannels() == null) {
			ToastUtils.showToast(activity, R.string.channel_edit_failed);
			return;
		}
		AppSession.getInstance().getBookedChannels().setChannels(api.getChannels());
		AppSession.getInstance().channelsChanged = true;
	}
}
