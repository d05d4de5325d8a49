package com.wellatro.zuqiu.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppSession;
import unnamed.BaseServerConfig;
import unnamed.ContentLoader;
import unnamed.ContentRequest;
import unnamed.RecommendChannelApi;
import unnamed.UserInfo;
import unnamed.WeiboTagsListener;
import unnamed.WeiboTagsLoadRunnable;

/**
 * First step of the new-user guide: the gears turn while the recommended channels (and, for a Weibo
 * user, the Weibo tags) load; once the channels are in AppSession the channel picker opens.
 */
public class GuideWeiboTagsActivity extends HipuBaseActivity implements Runnable {
	public int tagRetriesLeft = 3;

	public int channelRetriesLeft = 3;

	public boolean channelsReady = false;

	public ContentRequest weiboTags = null;

	private GuideGearAnimation gear = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_weibo_tags_layout);
		gear = (GuideGearAnimation) findViewById(R.id.gear);
		gear.start();
		gear.post(new WeiboTagsLoadRunnable(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		gear.stop();
		gear.removeCallbacks(this);
	}

	public static void startLoading(GuideWeiboTagsActivity activity) {
		if ("weibo".equals(AppSession.getInstance().getCurrentUser().platform)) {
			loadWeiboTags(activity);
		}
		loadRecommendChannels(activity);
		activity.run();
	}

	public static void loadWeiboTags(GuideWeiboTagsActivity activity) {
		UserInfo user = AppSession.getInstance().getCurrentUser();
		activity.weiboTags = new ContentRequest(null, BaseServerConfig.getBaseUrl() + "user/weibo-tags?uid=" + user.openId, 0);
		ContentLoader loader = new ContentLoader(new WeiboTagsListener(activity));
		loader.setRequest(activity.weiboTags, false);
		loader.dispatch();
	}

	// Weibo users get the channels picked for their Weibo account, others the guide's recommendations.
	public static void loadRecommendChannels(GuideWeiboTagsActivity activity) {
		RecommendChannelApi api;
		if ("weibo".equals(AppSession.getInstance().getCurrentUser().platform)) {
			api = new RecommendChannelApi(new WeiboTagsListener(activity), 2, null);
		} else {
			api = new RecommendChannelApi(new WeiboTagsListener(activity), 0, "user_guide");
		}
		api.setNum(30);
		activity.addListener(api);
		api.dispatch();
	}

	// The answer lists the user's Weibo tags; their names are shown under the gears.
	public static void onWeiboTagsLoaded(GuideWeiboTagsActivity activity, ContentRequest tags) {
		StringBuilder names = new StringBuilder();
		try {
			JSONArray array = new JSONObject(new String(tags.data, "UTF-8")).getJSONArray("tags");
			for (int i = 0; i < array.length(); i++) {
				names.append(names.length() > 0 ? "  " : "").append(array.getString(i));
			}
		} catch (Exception e) {
			return;
		}
		((TextView) activity.findViewById(R.id.txtTags)).setText(names);
	}

	// Checked every 300 ms until the recommended channels are in; then the channel picker opens.
	@Override
	public void run() {
		if (!channelsReady) {
			gear.postDelayed(this, 300);
			return;
		}
		Intent intent = new Intent(this, UserGuideAddChannelActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(uuid);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		finish();
	}
}
