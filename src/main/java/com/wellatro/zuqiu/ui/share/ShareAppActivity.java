/*
 * Shows a grid of share targets for the news item passed in the newsData extra and handles the
 * pick. A like or unlike pick just returns its key. Other picks are routed to QQ, Qzone, the
 * system chooser, the Weibo editor, a plain-text share or a named app, then logged and returned.
 * Each pick ends by finishing with RESULT_OK and the target key under name. Static accessors
 * expose the hideContent and showLike extras, the item's flagged state and the like target.
 */
package com.wellatro.zuqiu.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.Analytics;
import unnamed.NewsItem;
import unnamed.ShareAppAdapter;
import unnamed.ShareTarget;
import unnamed.ShareUtils;

/**
 * The share grid (extras newsData, channelId, hideContent, showLike): shares the item to the chosen target; the
 * result's name is the chosen ShareTarget key.
 */
public class ShareAppActivity extends HipuBaseActivity implements AdapterView.OnItemClickListener {
    private NewsItem newsData = null;
    private String channelId = null;
    private ShareTarget likeTarget = ShareTarget.SHARE_LIKE;
    private ShareAppAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_app_view);
        newsData = (NewsItem) getIntent().getSerializableExtra("newsData");
        channelId = getIntent().getStringExtra("channelId");
        // Without a news item the screen closes before the adapter and click listener are set, so
        // onItemClick never runs with a null item.
        if (newsData == null) {
            finish();
            return;
        }
        adapter = new ShareAppAdapter(this);
        GridView grid = (GridView) findViewById(R.id.gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    public static boolean isContentShareHidden(ShareAppActivity activity) {
        return activity.getIntent().getBooleanExtra("hideContent", false);
    }

    public static boolean isLikeShown(ShareAppActivity activity) {
        return activity.getIntent().getBooleanExtra("showLike", false);
    }

    public static boolean isLiked(ShareAppActivity activity) {
        return activity.newsData.flagged;
    }

    public static ShareTarget getLikeTarget(ShareAppActivity activity) {
        return activity.likeTarget;
    }

    public static void setLikeTarget(ShareAppActivity activity, ShareTarget target) {
        activity.likeTarget = target;
    }

    public void onCancel(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareTarget target = adapter.getShareItem(position);
        // Like and unlike return before the share and analytics steps, so nothing is shared or
        // logged for them here.
        if (target == ShareTarget.SHARE_LIKE || target == ShareTarget.SHARE_UNLIKE) {
            finishWith(target.key);
            return;
        }
        if (target == ShareTarget.QQ) {
            ShareUtils.shareToQQWithCallback(this, newsData, target.key, newsData.imageUrl);
        } else if (target == ShareTarget.QQ_ZONE) {
            ShareUtils.shareToQzoneWithCallback(this, newsData, target.key, newsData.imageUrl);
        } else if (target == ShareTarget.SHARE_CONTENT) {
            ShareUtils.shareWithChooser(this, newsData);
        } else if (target == ShareTarget.WEIBO || target == ShareTarget.TENCENT_WEIBO) {
            // The Weibo targets open WeiboEditActivity with the item and key; this screen still
            // finishes right after starting it.
            startActivity(new Intent(this, WeiboEditActivity.class).putExtra("newsData", newsData)
                    .putExtra("target", target.key));
        } else if (target.activityName == null || target == ShareTarget.SHARE_LINK) {
            // Checked after the named targets: a target with no activity name, or the link target,
            // is shared as text.
            ShareUtils.shareAsText(this, newsData, newsData.imageUrl);
        } else {
            ShareUtils.shareToApp(this, newsData, newsData.title, target.packageName, target.activityName, newsData.imageUrl);
        }
        // Logs each routed share with the item's doc id, channel and impression id before the key
        // is returned.
        Analytics.logShare(this, newsData.docId, channelId, null, target.key, newsData.impressionId);
        finishWith(target.key);
    }

    private void finishWith(String name) {
        Intent data = new Intent();
        data.putExtra("name", name);
        setResult(RESULT_OK, data);
        finish();
    }
}
