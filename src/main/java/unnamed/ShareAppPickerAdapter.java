/*
 * Supplies the rows of a ShareAppPicker with the apps that can handle a share Intent. The
 * constructor queries matching activities once, drops a fixed set of excluded activity names, and
 * adds a synthetic entry after the ShareImgUI activity. When the picker has reporting enabled, one
 * extra report row follows the apps. getView labels each row and tags app rows with their
 * ResolveInfo, which is how a click can identify the chosen target.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.util.ShareAppPicker;

import java.util.LinkedList;
import java.util.List;

public class ShareAppPickerAdapter extends BaseAdapter {

	final ShareAppPicker shareAppPicker;
	PackageManager packageManager = null;
	/**
	 * ResolveInfo entries in query order, with each synthetic entry placed directly after the
	 * activity it was derived from.
	 */
	LinkedList shareTargets = new LinkedList();

	public ShareAppPickerAdapter(ShareAppPicker picker, Context context, Intent intent) {
		shareAppPicker = picker;
		packageManager = context.getPackageManager();
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		if (apps != null) {
			for (ResolveInfo app : apps) {
				String activityName = app.activityInfo.name;
				// The checks use startsWith, so any activity whose name begins with an excluded
				// name is dropped too, and so is any activity with an empty name.
				if (!TextUtils.isEmpty(activityName) && !activityName.startsWith("com.android.internal.app.ResolverActivity")
						&& !activityName.startsWith("com.android.bluetooth.opp.BluetoothOppLauncherActivity") && !activityName.startsWith("com.intsig.camcard.EmailSignatureRecognizeActivity")
						&& !activityName.startsWith("com.htc.friendstream.FriendStreamInput") && !activityName.startsWith("com.dp.android.elong.SharePage")
						&& !activityName.startsWith("com.sec.android.app.FileShareClient.DeviceSelectActivity")) {

					shareTargets.add(app);

					// WeChat gets a second, synthetic entry for sharing to Moments
					if (app.activityInfo.name.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
						// Carries only a package and an invented activity name. getView recognizes
						// it by that name and uses bundled text and an icon, since there is no
						// real activity to load them from.
						ResolveInfo moments = new ResolveInfo();
						moments.activityInfo = new ActivityInfo();
						moments.activityInfo.packageName = app.activityInfo.packageName;
						moments.activityInfo.name = "com.tencent.mm.ui.tools.pengyou";
						shareTargets.add(moments);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		int count = shareTargets.size();
		// The extra report row must stay in step with getView, which treats the last position as
		// that row.
		if (ShareAppPicker.isReportEnabled(shareAppPicker)) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no item object; callers read the ResolveInfo from the row view's tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_app_item, parent, false);
		}
		ImageView appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
		TextView appName = (TextView) convertView.findViewById(R.id.appName);

		// With 4 targets and reporting on, getCount is 5 and position 4 is the report row.
		if (ShareAppPicker.isReportEnabled(shareAppPicker) && position == getCount() - 1) {
			appName.setText(HipuApplication.getInstance().enableInternalReport ? R.string.internal_report : R.string.option_report);
			appIcon.setImageResource(R.drawable.logo);
		} else {
			ResolveInfo app = (ResolveInfo) shareTargets.get(position);

			if (app.activityInfo.name.equals("com.tencent.mm.ui.tools.pengyou")) {
				appName.setText(R.string.peng_you_quan);
				appIcon.setImageResource(R.drawable.share_article_pengyouquan);
			} else if (app.activityInfo.name.endsWith("ShareToWallActivity") && app.activityInfo.packageName.equalsIgnoreCase("com.xiaomi.channel")) {
				appName.setText("米聊广播");
				appIcon.setImageDrawable(app.activityInfo.loadIcon(packageManager));
			} else {
				appName.setText(app.activityInfo.loadLabel(packageManager));
				appIcon.setImageDrawable(app.activityInfo.loadIcon(packageManager));
			}
			convertView.setTag(app);
		}
		return convertView;
	}
}
