/*
 * Enumerates share destinations. Each has a key returned by toString, a display name, an icon
 * drawable, and an optional package and activity name that address an installed app. A static
 * initializer builds the shared, ordered target list once, when the enum is first loaded: six
 * fixed entries, then at most two optional apps found among activities that accept text sends,
 * then four fixed entries.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

import java.util.ArrayList;
import java.util.List;

public enum ShareTarget {
	MOMENTS("moments", "朋友圈", R.drawable.selector_share_friends, "com.tencent.mm",
			"com.tencent.mm.ui.tools.pengyou"), 

	WECHAT("wechat", "微信好友", R.drawable.selector_share_wechat, "com.tencent.mm",
			"com.tencent.mm.ui.tools.ShareImgUI"),
			
	WEIBO("weibo", "新浪微博", R.drawable.selector_share_sina, null, null),
	QQ("qq", "QQ", R.drawable.selector_share_qq, "com.tencent.mobileqq",
			"com.tencent.mobileqq.activity.JumpActivity"),
	QQ_ZONE("qqzone", "QQ空间", R.drawable.selector_share_qzone, "com.qzone",
			"com.qzone.ui.operation.QZonePublishMoodActivity"), 
	TENCENT_WEIBO("tencent_weibo", "腾讯微博", R.drawable.selector_share_tencent,
			null, null), 
		MAIL("mail", "邮箱", R.drawable.selector_share_mail, "com.android.email",
				"com.android.email.activity.MessageCompose"), SMS("sms", "短信",
				R.drawable.selector_share_sms, "com.android.mms",
				"com.android.mms.ui.ComposeMessageRouterActivity"), EVERNOTE(
				"evernote", "印象笔记", R.drawable.selector_share_evernote, null, null),
		MORE("more", "更多", R.drawable.selector_share_more, null, null), 

		MILIAO("miliao", "米聊", R.drawable.selector_share_miliao, "com.xiaomi.channel",
				"com.xiaomi.channel.ui.XMMainTabActivity"), 
		YOUDAO("youdao", "有道云笔记",R.drawable.selector_share_youdao, "com.youdao.note",
				"com.youdao.note"), 
		SHARE_LINK("share_link", "转发链接", R.drawable.selector_share_link,
				"share_link", "share_link"), 
		SHARE_CONTENT("share_content", "转发内容",
				R.drawable.selector_share_content, "share_content", "share_content"), 
		SHARE_LIKE("share_like", "收藏", R.drawable.selector_share_like, "share_like",
				"share_like"), 
		/**
		 * Reuses SHARE_LIKE's package and activity strings, so code that matches on those cannot
		 * tell the two apart.
		 */
		SHARE_UNLIKE("share_unlike", "取消收藏", R.drawable.selector_share_unlike,
				"share_like", "share_like"),
				
		/**
		 * NULL has icon -1 and no package, and the static list never includes it.
		 */
		NULL("null", "Null", -1, null, null);

	public final String key;
	public final String displayName;
	/**
	 * The only non-final field, so it can be reassigned after construction.
	 */
	public int iconRes;
	public final String packageName;
	public final String activityName;

	/**
	 * Shared and mutable: getTargets returns this same instance, so a caller that changes it
	 * changes it for every other caller.
	 */
	public static List targets = new ArrayList<ShareTarget>();

	static {
		targets.add(MOMENTS);
		targets.add(WECHAT);
		targets.add(WEIBO);
		targets.add(QQ);
		targets.add(QQ_ZONE);
		targets.add(TENCENT_WEIBO);

		// Counts the optional apps added. With both MILIAO and YOUDAO found, the count reaches 2
		// and the next iteration breaks.
		int optionalCount = 0;

		// Add at most two of the optional apps that can receive shared text
		PackageManager pm = HipuApplication.getInstance().getPackageManager();
		// This runs at class load, so HipuApplication.getInstance() must already return the
		// application; the list reflects the apps installed at that moment and is not refreshed.
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		// MATCH_DEFAULT_ONLY limits results to activities that declare the default category, which
		// implicit intents require.
		List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resInfo : resInfos) {
			if (optionalCount > 1)
				break;
			// A package matching several activities is added once.
			if (MILIAO.packageName.equals(resInfo.activityInfo.packageName) && !targets.contains(MILIAO)) {
				targets.add(MILIAO);
				optionalCount++;
			} else if (YOUDAO.packageName
					.equals(resInfo.activityInfo.packageName) && !targets.contains(YOUDAO)) {
				targets.add(YOUDAO);
				optionalCount++;
			}
		}
		// Placed after the optional apps, so any MILIAO or YOUDAO entry sits between the first six
		// entries and SMS.
		targets.add(SMS);
		targets.add(MAIL);
		targets.add(SHARE_LINK);
		targets.add(SHARE_CONTENT);

	}

	public static List getTargets() {
		return targets;
	}

	ShareTarget(String key, String name, int iconRes, String packageName,
			String activityName) {
		this.displayName = name;
		this.iconRes = iconRes;
		this.key = key;
		this.packageName = packageName;
		this.activityName = activityName;
	}

	@Override
	public String toString() {
		// Returns the key, so string concatenation and list display show the key, not the constant
		// name.
		return this.key;
	}
}
