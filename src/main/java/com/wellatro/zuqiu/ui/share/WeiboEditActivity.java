/*
 * Pre-fills an editable post with the item's title in brackets, its share URL and the
 * share_from_wellatro text, and sends it from onSend. The tencent flag is set only when the target
 * extra equals the Tencent Weibo key. It chooses the title, the URL's package argument and the
 * sending path; any other or missing value means Sina Weibo.
 */
package com.wellatro.zuqiu.ui.share;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.NewsItem;
import unnamed.ShareTarget;
import unnamed.ShareUtils;
import unnamed.WeiboAuthListener;
import unnamed.WeiboClient;
import unnamed.WeiboEditResultListener;
import unnamed.WeiboHelper;
import unnamed.WeiboShareCallback;

/**
 * Writes a post about a story (extras newsData, target: the ShareTarget key, weibo or tencent_weibo)
 * and sends it with the Sina Weibo client or the Tencent Weibo account; the outcome comes back to
 * WeiboEditResultListener or WeiboShareCallback.
 */
public class WeiboEditActivity extends HipuBaseActivity {
	public View sendButton = null;
	public View progressView = null;
	public WeiboClient weiboClient = null;
	EditText contentView = null;
	NewsItem newsData = null;
	boolean tencent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_edit_layout);
		newsData = (NewsItem) getIntent().getSerializableExtra("newsData");
		if (newsData == null) {
			finish();
			return;
		}
		tencent = ShareTarget.TENCENT_WEIBO.key.equals(getIntent().getStringExtra("target"));
		ShareTarget target = tencent ? ShareTarget.TENCENT_WEIBO : ShareTarget.WEIBO;
		((TextView) findViewById(R.id.txtTitle)).setText(target.displayName);
		sendButton = findViewById(R.id.btnSend);
		progressView = findViewById(R.id.progressView);
		contentView = (EditText) findViewById(R.id.edtContent);
		String url = ShareUtils.buildShareUrl(newsData.docId, tencent ? "com.tencent.weibo" : "com.sina.weibo", "weibo");
		contentView.setText("【" + newsData.title + "】\n" + url + getString(R.string.share_from_wellatro));
		weiboClient = new WeiboClient(this, new WeiboAuthListener(this));
	}

	public void onSend(View v) {
		String text = contentView.getText().toString();
		// Without a Tencent token the tap only starts authorization and nothing is sent.
		if (tencent && !WeiboHelper.hasAccessToken()) {
			WeiboHelper.authorize(this, new WeiboAuthListener(this));
			return;
		}
		// The button is disabled and progress shown before the request goes out, so a second tap
		// cannot send again meanwhile.
		sendButton.setEnabled(false);
		progressView.setVisibility(View.VISIBLE);
		if (tencent) {
			WeiboHelper.shareToWeibo(text, newsData.imageUrl, new WeiboShareCallback(this));
		} else {
			// The Sina path goes through the WeiboClient made in onCreate, with no token check
			// here.
			weiboClient.send(text, newsData.imageUrl, new WeiboEditResultListener(this));
		}
	}

	public void onBack(View v) {
		onBackPressed();
	}
}
