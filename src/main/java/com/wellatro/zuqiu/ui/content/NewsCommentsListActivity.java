/*
 * Lists an article's comments, hot ones first and then the newest, for a NewsItem passed as a
 * serialized extra. loadComments shows the spinner and sends a comments request. Replies go to a
 * CommentsTaskCallback built on this activity, and handleCommentsResult and handleDeleteResult
 * apply the results: they fill the lists, set the count and refresh the adapter. Writing a comment
 * passes through a login screen when the user has no id, then through AddCommentActivity, whose
 * returned comment goes to the head of the new list. Liked comment ids persist as one comma-joined
 * preference, and the last liked comment can be shared to Weibo.
 */
package com.wellatro.zuqiu.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.guide.CommentLoginActivity;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.AccountSettings;
import unnamed.AppSession;
import unnamed.CommentData;
import unnamed.NewsCommentListAdapter;
import unnamed.CommentsResult;
import unnamed.CommentsTaskCallback;
import unnamed.DeleteCommentRequest;
import unnamed.NewsItem;
import unnamed.Preferences;
import unnamed.Request;
import unnamed.RequestCallback;
import unnamed.ShareUtils;
import unnamed.SimpleDialogBuilder;
import unnamed.ThumbUpShareDialogListener;
import unnamed.WeiboHelper;

/**
 * The comments of an article (extra news): its hot comments, then the newest; like, delete one's
 * own, and write a new one.
 */
public class NewsCommentsListActivity extends HipuBaseActivity {
    /**
     * Null until the first successful reply. findComment and onActivityResult both allow for that.
     */
    public LinkedList hotComments = null;
    public LinkedList newComments = null;
    // The ids of the comments the user liked, kept in the preferences.
    public HashSet likedCommentIds = new HashSet();
    public int commentCount = 0;
    public String docId = null;
    public View emptyView = null;
    public View loadingView = null;
    public NewsItem newsItem = null;
    public RequestCallback requestListener = new CommentsTaskCallback(this);
    private NewsCommentListAdapter adapter = null;
    private String lastLikedCommentId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen once, by nightMode at creation.
        setContentView(nightMode ? R.layout.news_comments_layout_night : R.layout.news_comments_layout);
        newsItem = (NewsItem) getIntent().getSerializableExtra("news");
        // Without a news extra the screen closes before any view is looked up.
        if (newsItem == null) {
            finish();
            return;
        }
        docId = newsItem.docId;
        commentCount = newsItem.commentCount;
        String liked = Preferences.getString("liked_comments");
        if (!TextUtils.isEmpty(liked)) {
            for (String id : liked.split(",")) {
                likedCommentIds.add(id);
            }
        }
        emptyView = findViewById(R.id.emptyView);
        loadingView = findViewById(R.id.loading);
        adapter = new NewsCommentListAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        loadComments();
    }

    private void loadComments() {
        // The spinner is shown and the empty view hidden before every load, including the reload
        // after a failed delete.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        CommentsResult request = new CommentsResult(requestListener);
        request.setParams(docId, 0, 50);
        addListener(request);
        request.dispatch();
    }

    public void onBack(View v) {
        onBackPressed();
    }

    // Writing a comment asks a user without an account to sign in first.
    public void onAddComment(View v) {
        Intent intent;
        // A user id of zero or less means no account. The login screen opens under code 113, and
        // onActivityResult calls this method again when it returns RESULT_OK.
        if (AppSession.getInstance().getCurrentUser().userId <= 0) {
            intent = new Intent(this, CommentLoginActivity.class);
            startActivityForResult(intent, 113);
            return;
        }
        intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("news", newsItem);
        // A fresh random uuid marks the new page: it becomes the application's current page and is
        // passed to the comment screen.
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(uuid);
        intent.putExtra("uuid", uuid);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 113 means the login succeeded, so the add-comment flow restarts with a null view, which
        // the method does not read.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            onAddComment(null);
        } else if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            CommentData comment = (CommentData) data.getSerializableExtra("comment");
            if (comment != null) {
                // The list may still be null if the first load failed or has not returned.
                if (newComments == null) {
                    newComments = new LinkedList();
                }
                newComments.addFirst(comment);
                commentCount++;
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static NewsCommentListAdapter getAdapter(NewsCommentsListActivity activity) {
        return activity.adapter;
    }

    public static boolean isNightModeForTitle(NewsCommentsListActivity activity) {
        return activity.nightMode;
    }

    public static boolean isNightModeForDivider(NewsCommentsListActivity activity) {
        return activity.nightMode;
    }

    public static boolean isNightModeForItem(NewsCommentsListActivity activity) {
        return activity.nightMode;
    }

    public static boolean isNightModeForVerifiedIcon(NewsCommentsListActivity activity) {
        return activity.nightMode;
    }

    public static boolean isNightModeForLikedIcon(NewsCommentsListActivity activity) {
        return activity.nightMode;
    }

    public static boolean isNightModeForLikeIcon(NewsCommentsListActivity activity) {
        return activity.nightMode;
    }

    public static boolean isNightModeForLikeClick(NewsCommentsListActivity activity) {
        return activity.nightMode;
    }

    /**
     * Drops a finished request from the tracked set.
     */
    public static void onRequestFinished(NewsCommentsListActivity activity, Request request) {
        activity.removeListener(request);
    }

    public static void handleCommentsResult(NewsCommentsListActivity activity, CommentsResult request) {
        // On failure the lists and count stay as they were and a network toast shows.
        if (!request.getStatus().isSuccess() || !request.getApiResult().isSuccess()) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.hotComments = request.getHotComments();
        activity.newComments = request.getNewComments();
        activity.commentCount = request.getCommentCount();
        activity.adapter.notifyDataSetChanged();
        // isEmpty is called on both lists from the reply, so a successful reply must carry
        // non-null lists.
        if (activity.hotComments.isEmpty() && activity.newComments.isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    // The row is already gone; a refused delete brings the list back from the server.
    public static void handleDeleteResult(NewsCommentsListActivity activity, DeleteCommentRequest request) {
        if (request.getStatus().isSuccess() && request.getApiResult().isSuccess()) {
            // Success takes the server's count rather than decrementing locally.
            activity.commentCount = request.getCommentCount();
        } else {
            Toast.makeText(activity, R.string.operation_fail, Toast.LENGTH_SHORT).show();
            activity.loadComments();
        }
    }

    public static void trackRequest(NewsCommentsListActivity activity, DeleteCommentRequest request) {
        activity.addListener(request);
    }

    public static void markCommentLiked(NewsCommentsListActivity activity, String commentId) {
        activity.lastLikedCommentId = commentId;
        // Saves the whole liked set as a comma-joined string, the format onCreate splits.
        Preferences.putString("liked_comments", TextUtils.join(",", activity.likedCommentIds));
    }

    // Shares the comment liked last to the bound Weibo accounts.
    public static void shareLikedComment(NewsCommentsListActivity activity) {
        // A missing comment, such as one whose list has since been reloaded without it, ends the
        // share silently.
        CommentData comment = activity.findComment(activity.lastLikedCommentId);
        if (comment == null) {
            return;
        }
        String text = activity.getString(R.string.share_liked_comment, comment.nickname, comment.content,
                activity.newsItem.title, ShareUtils.buildShareUrl(activity.docId, "com.sina.weibo", "weibo"));
        // The article's image url goes with the text to both share paths.
        AccountSettings.shareToWeibo(text, activity.newsItem.imageUrl, null);
        WeiboHelper.shareToWeibo(text, activity.newsItem.imageUrl, null);
    }

    public static void showThumbUpShareDialog(NewsCommentsListActivity activity) {
        // Clicks on this dialog go to a ThumbUpShareDialogListener built on this activity.
        new SimpleDialogBuilder().setTitle(activity.getString(R.string.tip_thumb_up_share))
                .setLeftText(activity.getString(R.string.tip_favorite_share_cancel))
                .setRightText(activity.getString(R.string.tip_favorite_share_confirm))
                .setListener(new ThumbUpShareDialogListener(activity)).build(activity).show();
    }

    private CommentData findComment(String id) {
        // The first match wins, and the hot list is searched before the new list. Null lists are
        // skipped; an unknown id returns null.
        for (LinkedList list : new LinkedList[] { hotComments, newComments }) {
            if (list == null) {
                continue;
            }
            for (Object o : list) {
                if (TextUtils.equals(((CommentData) o).id, id)) {
                    return (CommentData) o;
                }
            }
        }
        return null;
    }
}
