/*
 * Lets the user write a comment on the document whose id arrives in the "docid" extra, and
 * optionally share it to Sina and Tencent Weibo. onCreate restores the text, either from saved
 * instance state or from a draft stored under the same docid. The text watcher and share toggles
 * call refreshCountText, which keeps remainingChars current, and onSend checks that value before
 * it dispatches a CommentRequest. The request's callback reaches onCommentResult, which shares the
 * comment, sets the result and closes. onDestroy stores the unsent text as a draft, or clears the
 * draft once the comment has been posted.
 */
package com.wellatro.zuqiu.ui.content;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.AccountSettings;
import unnamed.Analytics;
import unnamed.AppSession;
import unnamed.CommentCallback;
import unnamed.CommentRequest;
import unnamed.CommentTextWatcher;
import unnamed.NewsItem;
import unnamed.RequestCallback;
import unnamed.ShareTarget;
import unnamed.ShareUtils;
import unnamed.SessionUtils;
import unnamed.SinaClickListener;
import unnamed.TencentClickListener;
import unnamed.TextLengthUtil;
import unnamed.UserInfo;
import unnamed.WeiboAuthCallback;
import unnamed.WeiboHelper;

/**
 * this class is the UI logic for AddCommentActivity when user try to add a comment
 */
public class AddCommentActivity extends HipuBaseActivity {
    private static final String TAG = AddCommentActivity.class.getSimpleName();

    EditText commentInput = null;
    public View sendButton = null;
    TextView remainingCountView = null;
    public ProgressBar progressBar = null;

    String docId = null;

    /**
     * Characters the user may still type. refreshCountText recomputes it and onSend refuses to
     * post while it is negative.
     */
    int remainingChars = 280;

    String requestId = null;
    String commentContent = null;

    int defaultMode = 2;

    /**
     * Set only when the server accepts the comment. onDestroy then clears the draft instead of
     * saving it.
     */
    boolean commentPosted = false;

    Handler handler = new Handler();
    RequestCallback commentListener = new CommentCallback(this);

    private ImageView sinaCheckIcon;
    private ImageView tencentCheckIcon;

    /**
     * Each share flag is true only while its stored preference is on and the account can post.
     * refreshShareState recomputes both, and they decide whether the share suffix counts against
     * the length limit.
     */
    private boolean shareToSina = false;
    private boolean shareToTencent = false;
    private NewsItem newsItem;
    /**
     * Text appended to the shared comment, built from newsItem. It stays null when no "news" extra
     * was passed.
     */
    private String shareSuffix;
    int shareSuffixLength;

    private SessionUtils sinaAuth;

    /**
     * Works out the remaining allowance from the display length of the text, minus one and minus
     * the share suffix when either share target is on. The result is halved, and the count label
     * is shown or hidden to match.
     */
    public void refreshCountText(CharSequence sequence) {
        int shareSuffixLen = 0;
        if (shareToSina || shareToTencent) {
            shareSuffixLen = shareSuffixLength;
        }
        // Example: 100 display units with no sharing gives (280-100-1)/2 = 89, so the label is
        // hidden. Adding a 60-unit suffix gives 119/2 = 59, so the label is shown. Integer
        // division rounds toward zero, so 280 units gives -1/2 = 0, and the value only turns
        // negative at 282 units or more.
        remainingChars = (280 - TextLengthUtil.getDisplayLength(sequence.toString()) - 1 - shareSuffixLen) / 2;
        if (remainingChars < 0) {
            String txt = getString(R.string.comment_length_exceed, -remainingChars);
            SpannableStringBuilder style = new SpannableStringBuilder(txt);
            // Colours the digits of the excess count red. The span assumes the number starts at
            // character 3 of the formatted resource string.
            style.setSpan(new ForegroundColorSpan(Color.RED), 3, 3 + String.valueOf(-remainingChars).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            remainingCountView.setText(style);
            remainingCountView.setVisibility(View.VISIBLE);
        } else if (remainingChars < 60) { // the count is only shown when fewer than 60 chars are left
            remainingCountView.setText(getString(R.string.comment_length_left, remainingChars));
            remainingCountView.setVisibility(View.VISIBLE);
        } else {
            remainingCountView.setVisibility(View.GONE);
        }
    }

    /**
     * The draft is stored next to its docid, so loadSavedComment returns it only for the same
     * document. commit writes it synchronously before the activity is torn down.
     */
    private void saveDraft(String draft) {
        getSharedPreferences("comment", 0).edit().putString("docid", docId).putString("comment", draft).commit();
    }

    /**
     * Only a successful request with API code 0 counts as posted. Codes 161 and 164 show their own
     * toasts and leave the screen open so the user can edit. Any other code, or a failed request,
     * falls through to the generic failure toast.
     */
    public void onCommentResult(CommentRequest request) {
        int status;
        if (request.getStatus().isSuccess()) {
            status = request.getApiResult().getCode();
            if (0 == status) {
                commentPosted = true;
                Toast.makeText(AddCommentActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                Intent it = new Intent();
                it.putExtra("comment", request.getComment());
                it.putExtra("web_requestId", requestId);
                setResult(RESULT_OK, it);
                overridePendingTransition(0, R.anim.slide_out_to_bot);
                Analytics.onEvent(this, "addComment", "docid", docId);

                // Both shares use commentContent and shareSuffix as onSend last set them, and each
                // one does nothing unless its flag is on.
                shareToSinaWeibo();
                shareToTencentWeibo();

                finish();
                return;
            } else if (161 == status) {
                Toast.makeText(this, R.string.comment_failed_by_content, Toast.LENGTH_LONG).show();
                return;
            } else if (164 == status) {
                Toast.makeText(this, R.string.comment_duplicate, Toast.LENGTH_LONG).show();
                return;
            }
        }

        Toast.makeText(AddCommentActivity.this, R.string.operation_fail, Toast.LENGTH_LONG).show();
    }

    public void saveSinaShareFlag(boolean flag) {
        getSharedPreferences("comment", 0).edit().putBoolean("should_share_sina_weibo", flag).commit();
    }

    /**
     * Sharing defaults to on when the preference has never been saved.
     */
    public boolean isSinaShareEnabled() {
        return getSharedPreferences("comment", 0).getBoolean("should_share_sina_weibo", true);
    }

    /**
     * Called from onResume and after Tencent authorization returns, so the check icons follow
     * changes in account binding. The count is refreshed at the end because turning sharing on or
     * off changes the suffix cost.
     */
    public void refreshShareState() {
        if (isTencentShareEnabled() && WeiboHelper.hasAccessToken()) {
            tencentCheckIcon.setVisibility(View.VISIBLE);
            shareToTencent = true;
        } else {
            tencentCheckIcon.setVisibility(View.GONE);
            shareToTencent = false;
        }

        if (isSinaShareEnabled() && isSinaBound()) {
            sinaCheckIcon.setVisibility(View.VISIBLE);
            shareToSina = true;
        } else {
            sinaCheckIcon.setVisibility(View.GONE);
            shareToSina = false;
        }

        refreshCountText(commentInput.getText()); // refresh word count
    }

    public void saveTencentShareFlag(boolean flag) {
        getSharedPreferences("comment", 0).edit().putBoolean("should_share_tencent_weibo", flag).commit();
    }

    public boolean isTencentShareEnabled() {
        return getSharedPreferences("comment", 0).getBoolean("should_share_tencent_weibo", true);
    }

    /**
     * The callback object is kept on sinaAuth so onDestroy can detach it. The result for this flow
     * comes back through onActivityResult.
     */
    public void initSinaWeiboAuth() {
        sinaAuth = new SessionUtils(this);
        sinaAuth.setCallback(new WeiboAuthCallback(this));
        sinaAuth.login(1);
    }

    public void authorizeTencentWeibo() {
        // 12345 is the request code that onActivityResult matches to show the auth toast and
        // refresh the share state.
        WeiboHelper.authorize(this, new WeiboAuthCallback(this), 12345);
    }

    /**
     * A user who is not logged in counts as not bound.
     */
    public boolean isSinaBound() {
        UserInfo user = AppSession.getInstance().getCurrentUser();
        return user != null ? user.isBound(0) : false;
    }

    private String loadSavedComment() {
        SharedPreferences prefs = getSharedPreferences("comment", 0);
        String savedDocId = prefs.getString("docid", null);
        if (savedDocId != null && savedDocId.equals(docId)) {
            return prefs.getString("comment", null);
        }

        return null;
    }

    /**
     * The "  //" separator is added only when commentContent is non-empty. onCreate runs before
     * any text exists, so onSend rebuilds the suffix.
     */
    private String buildShareSuffix() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(commentContent)) {
            sb.append("  //");
        }
        sb.append("【").append(newsItem.title).append("】")
                        .append("\n" + ShareUtils.buildShareUrl(newsItem.docId, "com.sina.weibo", "weibo"))
                        .append(getString(R.string.share_from_wellatro));
        return sb.toString();
    }

    private void shareToTencentWeibo() {
        if (shareToTencent) {
            if (WeiboHelper.shareToWeibo(commentContent + shareSuffix, newsItem.imageUrl, null)) {
                Analytics.logShare(this, newsItem.docId, newsItem.channelId, null, ShareTarget.TENCENT_WEIBO.packageName, newsItem.impressionId);
            }
        }
    }

    private void shareToSinaWeibo() {
        if (shareToSina) {
            // The Sina share sends an image-proxy URL built from the item's image URL and docId,
            // not the raw image URL.
            String url = "http://i3.image-host.example/image.php?url=" + newsItem.imageUrl + "&news_id=" + newsItem.docId;
            if (AccountSettings.shareToWeibo(commentContent + shareSuffix, url, null)) {
                Analytics.logShare(this, newsItem.docId, newsItem.channelId, null, ShareTarget.WEIBO.packageName, newsItem.impressionId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than OK or CANCELED still refreshes the share state, just without
        // a toast.
        if (requestCode == 12345) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, getString(R.string.t3rd_auth_success), Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getString(R.string.t3rd_auth_cancel), Toast.LENGTH_SHORT).show();
            }
            refreshShareState();
        } else if (requestCode == 32973) {
            if (sinaAuth != null) {
                sinaAuth.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller sees
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_to_bot);
    }

    public void onCancel(View v) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarTint = false;

        if (!nightMode) {
            setContentView(R.layout.add_doc_comment_layout);
        } else {
            setContentView(R.layout.add_doc_comment_layout_night);
        }

        // The layout must be set before this point, because the views are looked up below.
        Intent it = getIntent();

        docId = it.getStringExtra("docid");
        requestId = it.getStringExtra("web_requestId");
        commentInput = (EditText) findViewById(R.id.edtComment);

        newsItem = (NewsItem) getIntent().getSerializableExtra("news");
        if (newsItem != null) {
            shareSuffix = buildShareSuffix();
            shareSuffixLength = TextLengthUtil.getDisplayLength(shareSuffix);
        }

        // Saved instance state takes priority over the stored draft. Either text is used only when
        // its docid matches the current docId.
        boolean isRestored = savedInstanceState != null;
        if (isRestored) {
            // restore the text saved in onSaveInstanceState
            String docid = savedInstanceState.getString("docid");
            String comment = savedInstanceState.getString("comment");
            if (docId != null && docId.equals(docid)) {
                commentInput.setText(comment);
            }
        } else {
            String comment = loadSavedComment();
            if (null != comment) {
                commentInput.setText(comment);
            }
        }

        sendButton = findViewById(R.id.btnSend);

        remainingCountView = (TextView) findViewById(R.id.txt_left_count);
        // The label starts hidden. The text set above is applied before the watcher is attached,
        // so the first count comes from refreshShareState in onResume.
        remainingCountView.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        commentInput.addTextChangedListener(new CommentTextWatcher(this));

        findViewById(R.id.btn_sina_weibo).setOnClickListener(new SinaClickListener(this));
        sinaCheckIcon = (ImageView) findViewById(R.id.btn_sina_weibo_check);

        findViewById(R.id.btn_tencent_weibo).setOnClickListener(new TencentClickListener(this));
        tencentCheckIcon = (ImageView) findViewById(R.id.btn_tencent_weibo_check);

        Analytics.trackPage(this, "PageAddComment");
    }

    @Override
    public void onDestroy() {
        // Leaving without posting keeps the text for the next visit to the same document. After a
        // post the draft is cleared by storing null.
        if (!commentPosted) { // if post successfully, then not save the draft
            saveDraft(commentInput.getText().toString());
        } else {
            saveDraft(null);
        }

        if (sinaAuth != null) {
            sinaAuth.setCallback(null);
            sinaAuth = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshShareState();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // The docid is saved with the text so that onCreate can drop it if the screen is reopened
        // for another document.
        out.putString("docid", docId);
        out.putString("comment", commentInput.getText().toString());
    }

    /**
     * Rejects text that is empty, only whitespace, or over the limit, each case with a toast. It
     * then shows progress and disables the send button while the request is in flight.
     */
    public void onSend(View v) {
        commentContent = commentInput.getText().toString();
        if (TextUtils.isEmpty(commentContent)) {
            Toast.makeText(this, R.string.comment_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // From here on commentContent holds the trimmed text, which is both posted and shared.
        commentContent = commentContent.trim();
        if (commentContent.trim().length() < 1) {
            Toast.makeText(this, R.string.comment_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Carriage returns are turned into spaces before the blank check, so text made only of
        // line breaks is rejected.
        String trimmedContent = commentContent.replace("\r", " "); // avoid that user sends empty line
        if (trimmedContent.trim().length() < 1) {
            Toast.makeText(this, R.string.comment_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the value from the last refreshCountText call, not a fresh count of the trimmed
        // text.
        if (remainingChars < 0) {
            Toast.makeText(this, R.string.comment_length_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        // rebuilt now that the comment is known, so the separator comes before the title
        if (newsItem != null)
            shareSuffix = buildShareSuffix();
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);

        CommentRequest req = new CommentRequest(commentListener);
        // The request is handed to addListener before dispatch.
        addListener(req);
        req.setParams(docId, commentContent);
        req.dispatch();
    }
}
