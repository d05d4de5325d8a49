package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;

/**
 * A row of the offline settings list: a tap chooses or drops the tagged channel.
 */
public class OfflineChannelClickListener implements View.OnClickListener {
	final OfflineDownloadActivity activity;

	public OfflineChannelClickListener(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The tag is set in OfflineChannelAdapter.getView.
		OfflineChannel channel = (OfflineChannel) view.getTag();
		channel.selected = !channel.selected;
		// Progress goes back to 0 either way, so the row doesn't show a percentage left from an
		// earlier run.
		channel.progress = 0;
		activity.adapter.notifyDataSetChanged();
	}
}
