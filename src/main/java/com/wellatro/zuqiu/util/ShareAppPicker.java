/*
 * Reads the article and channel from the launching intent, finishing at once when no article is
 * given, and fills a list from an adapter built with a text/plain ACTION_SEND intent. Tapping an
 * app shares the article there, logs the share and finishes with a result. The like tile finishes
 * the same way with a like or unlike key. When reporting is enabled, the list's last row opens a
 * report screen instead; its answer is handled in onActivityResult, which always finishes this
 * screen.
 */
package com.wellatro.zuqiu.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.content.DocFeedbackActivity;
import com.wellatro.zuqiu.ui.settings.InternalReportActivity;

import unnamed.Analytics;
import unnamed.AppSession;
import unnamed.FeedbackRequest;
import unnamed.NewsItem;
import unnamed.ShareAppPickerAdapter;
import unnamed.ShareTarget;
import unnamed.ShareUtils;
import unnamed.UserInfo;

/**
 * The share sheet of an article (extras newsData, channelId): the apps that take shared text, a
 * favorite tile and a report row. The result's name is the chosen ShareTarget key.
 */
public class ShareAppPicker extends HipuBaseActivity implements AdapterView.OnItemClickListener {
    private NewsItem newsData = null;
    private String channelId = null;
    private ShareAppPickerAdapter adapter = null;
    /**
     * Entries are indexed by reason code minus 9, so the six entries match codes 9 through 14.
     */
    private static final int[] REASONS = { R.string.feedback_option_1, R.string.feedback_option_2, R.string.feedback_option_3,
            R.string.feedback_option_4, R.string.feedback_option_5, R.string.feedback_option_6 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_app_picker);
        newsData = (NewsItem) getIntent().getSerializableExtra("newsData");
        channelId = getIntent().getStringExtra("channelId");
        if (newsData == null) {
            finish();
            // Returning here keeps the flagged lookup below from running on a null article.
            return;
        }
        ((TextView) findViewById(R.id.btnLike)).setText(newsData.flagged ? ShareTarget.SHARE_UNLIKE.displayName
                : ShareTarget.SHARE_LIKE.displayName);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        adapter = new ShareAppPickerAdapter(this, this, send);
        ListView list = (ListView) findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    /**
     * Reporting needs an article with a non-empty docId, since that docId is what the report
     * screen receives.
     */
    public static boolean isReportEnabled(ShareAppPicker picker) {
        return picker.newsData != null && !TextUtils.isEmpty(picker.newsData.docId);
    }

    public void onLikeClicked(View v) {
        finishWith(newsData.flagged ? ShareTarget.SHARE_UNLIKE.key : ShareTarget.SHARE_LIKE.key);
    }

    public void onCancel(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With reporting on, the last row is the report entry: for an adapter count of 6, position
        // 5 opens the report screen and positions 0 to 4 are handled as apps below.
        if (isReportEnabled(this) && position == adapter.getCount() - 1) {
            Intent intent = new Intent(this, app.enableInternalReport ? InternalReportActivity.class : DocFeedbackActivity.class);
            intent.putExtra("docId", newsData.docId);
            intent.putExtra("channelId", channelId);
            startActivityForResult(intent, 102);
            return;
        }
        ResolveInfo info = (ResolveInfo) view.getTag();
        String packageName = info.activityInfo.packageName;
        ShareUtils.shareToApp(this, newsData, newsData.title, packageName, info.activityInfo.name, newsData.imageUrl);
        Analytics.logShare(this, newsData.docId, channelId, null, packageName, newsData.impressionId);
        String key = packageName;
        // There is no break, so if several targets share the activity name the last one wins; with
        // no match the key stays the package name.
        for (ShareTarget target : ShareTarget.values()) {
            if (info.activityInfo.name.equals(target.activityName)) {
                key = target.key;
            }
        }
        finishWith(key);
    }

    /**
     * The report screen sends its free text itself; a fixed reason it answers (codes 9 to 14, the
     * rows 标题党 to 排版错乱) is sent here the same way (news/feedback).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK with data yields -1, which falls outside the range and
        // only finishes the screen.
        int option = resultCode == RESULT_OK && data != null ? data.getIntExtra("option", -1) : -1;
        if (requestCode == 102 && option >= 9 && option <= 14) {
            UserInfo user = AppSession.getInstance().getCurrentUser();
            FeedbackRequest request = new FeedbackRequest(null);
            // Option 11, for example, reads REASONS[2]; the nickname is null when no user is
            // signed in.
            request.setFeedback(getString(REASONS[option - 9]), user != null ? user.nickname : null);
            request.setDocInfo(newsData.docId, channelId);
            request.dispatch();
        }
        finish();
    }

    private void finishWith(String name) {
        Intent data = new Intent();
        data.putExtra("name", name);
        setResult(RESULT_OK, data);
        finish();
    }
}
