/*
 * Supplies the grid of share targets for ShareAppActivity, each cell showing a target's name and
 * icon. The list starts from the static ShareTarget list, drops the content-share entry when the
 * activity hides it, and appends one like or unlike entry when the activity shows liking.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.share.ShareAppActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareAppAdapter extends BaseAdapter {

	/**
	 * Raw list of ShareTarget values; getShareItem casts each one back.
	 */
	private List shareItems = new ArrayList();

	final ShareAppActivity activity;

	public ShareAppAdapter(ShareAppActivity activity) {
		this.activity = activity;

		// Copied into this adapter's own list, so the removals below leave the static list in
		// ShareTarget unchanged.
		this.shareItems.addAll(ShareTarget.getTargets());

		if (ShareAppActivity.isContentShareHidden(activity)) {
			shareItems.remove(ShareTarget.SHARE_CONTENT);

		}
		if (ShareAppActivity.isLikeShown(activity)) {
			// Both are removed before one is appended, so the list ends with exactly one of them.
			shareItems.remove(ShareTarget.SHARE_LIKE);
			shareItems.remove(ShareTarget.SHARE_UNLIKE);
			if (ShareAppActivity.isLiked(activity)) {
				// An item that is already liked offers SHARE_UNLIKE and any other item offers
				// SHARE_LIKE; the choice is stored on the activity and read back for the appended
				// entry.
				ShareAppActivity.setLikeTarget(activity, ShareTarget.SHARE_UNLIKE);
			} else {
				ShareAppActivity.setLikeTarget(activity, ShareTarget.SHARE_LIKE);
			}
			shareItems.add(ShareAppActivity
					.getLikeTarget(activity));
		}
	}

	public ShareTarget getShareItem(int position) {
		return (ShareTarget) shareItems.get(position);
	}

	@Override
	public int getCount() {
		return shareItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getShareItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, so a cell inflated before a night-mode switch keeps
		// its old layout.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (HipuApplication.getInstance().nightMode) {
				convertView = inflater.inflate(
						R.layout.share_app_view_griditem_night, parent, false);
			} else {
				convertView = inflater.inflate(
						R.layout.share_app_view_griditem, parent, false);
			}

		}
		ShareTarget item = getShareItem(position);
		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.appIcon);
		TextView appName = (TextView) convertView
				.findViewById(R.id.appName);
		// Only the name and icon change per position; both views are looked up again on every
		// call.
		appName.setText(item.displayName);
		iconView.setImageResource(item.iconRes);
		return convertView;
	}
}
