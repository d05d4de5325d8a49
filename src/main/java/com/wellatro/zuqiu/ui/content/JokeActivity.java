/*
 * Shows one joke, taken from the session's pending news list, with its like button and its
 * comments. onCreate checks that the item at the index extra has the docid extra and closes the
 * screen otherwise. It then reads the liked comment ids from preferences and requests the
 * comments. Replies come to requestListener, which fills the hot and new lists and refreshes the
 * adapter. The static helpers let outside code reach private state: they track requests, store the
 * last liked comment and offer to share it to Weibo.
 */
package com.wellatro.zuqiu.ui.content;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.settings.BindSocialActivity;

import java.util.HashSet;
import java.util.LinkedList;

import unnamed.AccountSettings;
import unnamed.AppSession;
import unnamed.CommentData;
import unnamed.CommentListAdapter;
import unnamed.CommentsResult;
import unnamed.DeleteCommentRequest;
import unnamed.LikeRequest;
import unnamed.NewsItem;
import unnamed.Preferences;
import unnamed.Request;
import unnamed.RequestCallback;
import unnamed.ShareUtils;
import unnamed.SimpleDialogBuilder;
import unnamed.SimpleDialogListener;
import unnamed.WeiboHelper;

/**
 * A joke (extras docid, index: its place in AppSession.pendingNewsList): its text, its like and its comments
 * (like, delete one's own).
 */
public class JokeActivity extends HipuBaseActivity implements SimpleDialogListener {
    /**
     * Both lists start empty rather than null, and each successful comments reply replaces them
     * whole.
     */
    public LinkedList hotComments = new LinkedList();
    public LinkedList newComments = new LinkedList();
    // The ids of the comments the user liked, kept in the preferences.
    public HashSet likedCommentIds = new HashSet();
    public int commentCount = 0;
    public String docId = null;
    public View emptyView = null;
    public ListView commentListView = null;
    public boolean nightMode = false;
    public NewsItem newsItem = null;
    private CommentListAdapter adapter = null;
    private TextView likeView = null;
    /**
     * Set by recordLikedComment. shareLikedComment looks this id up in both lists.
     */
    private String lastLikedCommentId = null;

    public RequestCallback requestListener = new RequestCallback() {
        @Override
        public void onStart(Request request) {
        }

        @Override
        public void onResult(Request request) {
            // Each finished request is dropped from the tracked set before it is handled.
            removeListener(request);
            if (request instanceof CommentsResult) {
                onCommentsResult((CommentsResult) request);
            } else if (request instanceof DeleteCommentRequest) {
                // A successful delete takes the server's comment count. A failure shows a toast
                // and reloads all comments.
                if (request.getStatus().isSuccess() && ((DeleteCommentRequest) request).getApiResult().isSuccess()) {
                    commentCount = ((DeleteCommentRequest) request).getCommentCount();
                } else {
                    Toast.makeText(JokeActivity.this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
                    loadComments();
                }
            }
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = super.nightMode;
        setContentView(R.layout.joke_layout);
        docId = getIntent().getStringExtra("docid");
        // -1 when the extra is missing, which fails the range check below.
        int index = getIntent().getIntExtra("index", -1);
        LinkedList list = AppSession.getInstance().pendingNewsList == null ? null
                : AppSession.getInstance().pendingNewsList.getNewsList();
        // Index and docid must agree. Example: index 2 of a 5-item list is used only if that
        // item's docId equals the docid extra.
        if (list != null && index >= 0 && index < list.size() && TextUtils.equals(((NewsItem) list.get(index)).docId, docId)) {
            newsItem = (NewsItem) list.get(index);
        }
        // With no matching item the screen closes before any view is set up.
        if (newsItem == null) {
            finish();
            return;
        }
        commentCount = newsItem.commentCount;
        // The preference holds ids joined by commas, so "a1,b2" gives two ids. Empty or missing
        // gives none.
        String liked = Preferences.getString("liked_comments");
        if (!TextUtils.isEmpty(liked)) {
            for (String id : liked.split(",")) {
                likedCommentIds.add(id);
            }
        }
        ((TextView) findViewById(R.id.joke_text)).setText(newsItem.title);
        likeView = (TextView) findViewById(R.id.txtLikeCount);
        showLike();
        emptyView = findViewById(R.id.emptyView);
        commentListView = (ListView) findViewById(R.id.listview);
        adapter = new CommentListAdapter(this, null);
        commentListView.setAdapter(adapter);
        loadComments();
    }

    private void loadComments() {
        // The same request serves the first load and the reload after a failed delete.
        CommentsResult request = new CommentsResult(requestListener);
        request.setParams(docId, 0, 50);
        addListener(request);
        request.dispatch();
    }

    private void onCommentsResult(CommentsResult request) {
        // A failed status or API result leaves the old lists and count in place and shows a
        // network toast.
        if (!request.getStatus().isSuccess() || !request.getApiResult().isSuccess()) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        hotComments = request.getHotComments();
        newComments = request.getNewComments();
        commentCount = request.getCommentCount();
        commentListView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // The empty view is shown when both lists are empty.
        if (hotComments.isEmpty() && newComments.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showLike() {
        likeView.setText(String.valueOf(newsItem.likeCount));
        // The highlighted like drawable marks a liked joke.
        likeView.setCompoundDrawablesWithIntrinsicBounds(newsItem.liked ? R.drawable.list_joke_like_h : R.drawable.list_joke_like, 0, 0, 0);
    }

    // The server toggles the like; the count shown changes at once.
    public void onLike(View v) {
        // The like is applied locally first. Example: 12 likes, not liked, becomes 13 and liked;
        // tapping again gives 12. The request has no listener, so the reply does not correct the
        // shown state.
        newsItem.liked = !newsItem.liked;
        newsItem.likeCount += newsItem.liked ? 1 : -1;
        showLike();
        LikeRequest request = new LikeRequest(null);
        request.setDocId(docId);
        request.dispatch();
    }

    public void onBack(View v) {
        onBackPressed();
    }

    public static CommentListAdapter getCommentAdapter(JokeActivity activity) {
        return activity.adapter;
    }

    public static void trackRequest(JokeActivity activity, Request request) {
        activity.addListener(request);
    }

    public static void recordLikedComment(JokeActivity activity, String commentId) {
        activity.lastLikedCommentId = commentId;
        // Saves the whole set as one comma-joined string, the form onCreate reads back.
        Preferences.putString("liked_comments", TextUtils.join(",", activity.likedCommentIds));
    }

    public static void showLikeShareTip(JokeActivity activity) {
        new SimpleDialogBuilder().setTitle(activity.getString(R.string.tip_thumb_up_share))
                .setLeftText(activity.getString(R.string.tip_favorite_share_cancel))
                .setRightText(activity.getString(R.string.tip_favorite_share_confirm))
                .setListener(activity).build(activity).show();
    }

    // Shares the comment liked last to the bound Weibo accounts.
    public static void shareLikedComment(JokeActivity activity) {
        // Both lists are scanned in full and a later match replaces an earlier one, so a comment
        // present in both lists is taken from the new list.
        CommentData comment = null;
        for (Object o : activity.hotComments) {
            comment = TextUtils.equals(((CommentData) o).id, activity.lastLikedCommentId) ? (CommentData) o : comment;
        }
        for (Object o : activity.newComments) {
            comment = TextUtils.equals(((CommentData) o).id, activity.lastLikedCommentId) ? (CommentData) o : comment;
        }
        if (comment == null) {
            return;
        }
        // The share text is a string resource filled with the commenter's nickname, the comment
        // text, the joke's title and a Weibo share link for the docid.
        String text = activity.getString(R.string.share_liked_comment, comment.nickname, comment.content,
                activity.newsItem.title, ShareUtils.buildShareUrl(activity.docId, "com.sina.weibo", "weibo"));
        // The text goes through both share paths, AccountSettings and WeiboHelper, with no image.
        AccountSettings.shareToWeibo(text, null, null);
        WeiboHelper.shareToWeibo(text, null, null);
    }

    @Override
    public void onLeftClick(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onRightClick(Dialog dialog) {
        // Accepting sets the thumb_up_comment_share preference before either sharing or binding.
        Preferences.putBoolean("thumb_up_comment_share", true);
        // Without a Weibo token or a bound account, the bind screen opens under request code 1001
        // instead of sharing.
        if (WeiboHelper.hasAccessToken() || AccountSettings.isBound()) {
            shareLikedComment(this);
        } else {
            startActivityForResult(new Intent(this, BindSocialActivity.class), 1001);
        }
        dialog.dismiss();
    }
}
