/*
 * Turns a tap on a share-target row into an app invitation: it looks up the target at the tapped
 * position, shares through that channel and logs an analytics event for each channel. All channels
 * use the same localized message. QQ and Qzone also pass an image and a link, SMS adds the link
 * directly after the message, and mail uses a separate title and puts the link on a new line.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.RecommendToFriendActivity;

public class RecommendItemClickListener implements AdapterView.OnItemClickListener {

	final RecommendToFriendActivity activity;

	public RecommendItemClickListener(RecommendToFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
		ShareTarget target = RecommendToFriendActivity.getAdapter(activity).getShareTarget(position);

		final String shareTitle = HipuApplication.getInstance().getString(R.string.share_app_message);

		// A target that has no case here is ignored, and no event is logged for it.
		switch (target) {
		case WEIBO:
			RecommendToFriendActivity.shareToWeibo(activity);
			Analytics.logEvent("sendWeiboInvitation");

			break;
		case WECHAT:
			// The second argument is false here and true in the MOMENTS case, which is the only
			// difference between the two WeChat cases.
			ShareUtils.shareWeChatLink(shareTitle, false);
			Analytics.logEvent("sendWeixinInvitation");

			break;
		case MOMENTS:
			ShareUtils.shareWeChatLink(shareTitle, true);
			Analytics.logEvent("sendWeixinPengYouQuanInvitation");

			break;
		case QQ:
			ShareUtils.shareToQQ(activity, shareTitle, "http://www.newsapp.example/img/app_share.jpg", "http://www.newsapp.example/l/app");
			Analytics.logEvent("sendInvitation2QQ");

			break;
		case QQ_ZONE:
			ShareUtils.shareToQzone(activity, shareTitle, "http://www.newsapp.example/img/app_share.jpg", "http://www.newsapp.example/l/app");
			Analytics.logEvent("sendInvitation2QZone");
			break;
		case TENCENT_WEIBO:
			RecommendToFriendActivity.shareToTencentWeibo(activity);
			Analytics.logEvent("sendTencentWeiboInvitation");

			break;
		case MILIAO:
			ShareUtils.shareToMiliao(activity, shareTitle, "http://www.newsapp.example/l/app");
			Analytics.logEvent("sendInvitationToMiliao");

			break;
		case SMS:
			ShareUtils.sendSms(activity, shareTitle + "http://www.newsapp.example/l/app");
			Analytics.logEvent("sendInvitationToSMS");

			break;
		case MAIL:
			final String mailTitle = HipuApplication.getInstance().getString(R.string.share_app_title);
			ShareUtils.shareTextByMail(activity, mailTitle, shareTitle + "\r\nhttp://www.newsapp.example/l/app");
			Analytics.logEvent("sendInvitationToMail");

			break;
		}
	}
}
