/*
 * Adapts the activity's channelList to list rows: each row shows the channel name, a check image
 * for selected and a percent label, and carries its channel as the tag that the activity's click
 * listener toggles.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;

/**
 * The offline settings list: each channel with its check mark and download progress.
 */
public class OfflineChannelAdapter extends BaseAdapter {
	final OfflineDownloadActivity activity;

	public OfflineChannelAdapter(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null channelList shows no rows.
		return activity.channelList != null ? activity.channelList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineChannel channel = (OfflineChannel) getItem(position);
		if (convertView == null) {
			// Recycled views are reused as they are, so the night or day layout is picked only
			// when a row is first inflated.
			convertView = LayoutInflater.from(activity).inflate(OfflineDownloadActivity.isNightMode(activity)
					? R.layout.offline_channel_item_night : R.layout.offline_channel_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(channel.name);
		((ImageView) convertView.findViewById(R.id.imgSelected)).setImageResource(channel.selected
				? R.drawable.setting_download_allselect_on : R.drawable.setting_download_allselect_off);
		TextView progress = (TextView) convertView.findViewById(R.id.txtProgress);
		// Progress shows only for a selected channel above 0, e.g. selected with progress 45 shows
		// "45%"; unselected or 0 shows an empty label.
		progress.setText(channel.selected && channel.progress > 0 ? channel.progress + "%" : "");
		// The tag is set on every bind so a recycled row points at its current channel when
		// clicked.
		convertView.setTag(channel);
		convertView.setOnClickListener(activity.clickListener);
		return convertView;
	}
}
