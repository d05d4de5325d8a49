/*
 * Shows one news article at a time inside a swipeable view switcher and handles reading, liking,
 * disliking, sharing and commenting on it. onCreate picks the article from saved state, a browser
 * link, a push notification or a list handed over through AppSession, then loadCurrentNews fills
 * newsData from the list, the cache or the network and passes it to the current NewsContentLayout.
 * Fetch results come back through requestListener to handleNewsResponse, which merges them into
 * newsData or into the matching list item and then prefetches the next articles again. Shared
 * state is docId, newsData, currentIndex into newsItems, and fetchingNews, which records
 * prefetches already in flight. Reading time is added up across onPause, onResume, swipes and back
 * presses and is logged per article.
 */
package com.wellatro.zuqiu.ui.content;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.widgets.NewsListView;
import com.wellatro.zuqiu.util.ShareAppPicker;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionBarHelper;
import unnamed.ShareTarget;
import unnamed.AccountSettings;
import unnamed.SimpleDialogBuilder;
import unnamed.QuestionHelper;
import unnamed.CountFormatter;
import unnamed.ToastUtils;
import unnamed.TipManager;
import unnamed.LogUtils;
import unnamed.ConnectionUtil;
import unnamed.Preferences;
import unnamed.ShareUtils;
import unnamed.AppStorageUtil;
import unnamed.AdTrackingManager;
import unnamed.DislikeRequest;
import unnamed.NewsFetchRequest;
import unnamed.FavoriteRequest;
import unnamed.ReadEventLogger;
import unnamed.ImpressionLogger;
import unnamed.NewsQuestion;
import unnamed.CommentData;
import unnamed.AppSession;
import unnamed.UserInfo;
import unnamed.FeedItem;
import unnamed.NewsItem;
import unnamed.FavoriteManager;
import unnamed.NewsCache;
import unnamed.DownloadChecker;
import unnamed.ContentRequest;
import unnamed.ContentLoader;
import unnamed.Analytics;
import unnamed.SourceTypes;
import unnamed.ActivityStatsHelper;
import unnamed.Request;
import unnamed.RequestCallback;
import unnamed.RecreateHandler;
import unnamed.RemoveViewClickListener;
import unnamed.DeleteDialogClickListener;
import unnamed.ConfirmDialogClickListener;
import unnamed.DismissDialogRunnable;
import unnamed.DelayedTaskRunnable;
import unnamed.NewsTaskCallback;
import unnamed.ArticleQuestionDismissListener;
import unnamed.ContentViewFactory;
import unnamed.ShareTipCallback;
import unnamed.ActionTabListener;
import unnamed.LoginTipClickListener;
import unnamed.UpdateRunnable;
import unnamed.FavoriteShareDialogCallback;
import unnamed.NewsReceiver;
import unnamed.StateCallback;
import unnamed.WeiboHelper;
import unnamed.ListType;
import unnamed.NewsListListener;

public class NewsActivity extends HipuBaseActivity implements StateCallback, NewsListListener
{
  /**
   * Id of the article on screen. onSwipeLeft and onNewIntent replace it, and each fetch response
   * is compared with it to decide whether the response updates the page or a list item.
   */
  public String docId;
  /**
   * Model of the article on screen. handlePushNews and fetchNewsByDocId set it to null before a
   * network fetch, so handleNewsResponse adopts the fetched object instead of merging into it.
   */
  NewsItem newsData;
  public String channelId;
  String sourceChannelId;
  String keywords;
  String sourceName;
  View toolbarContainer;
  /**
   * onResume sends message 1000 to this handler, 100 ms later, when the day/night mode shown no
   * longer matches the app setting.
   */
  Handler messageHandler = new RecreateHandler(this);
  boolean hasCachedContent = false;
  boolean isFirstPage = true;
  /**
   * -1 means there is no notification to cancel. handlePushNews checks for it before it touches
   * the notification manager.
   */
  int notifyId = -1;
  /**
   * Position in newsItems, the flattened FeedItem list that can also hold rows that are not news,
   * and not in the provider's raw list. nextNewsItem advances it and onBackPressed hands it back
   * through AppSession.returnIndex.
   */
  int currentIndex = 0;
  /**
   * -1 when the intent carries no source type. 10 is the push path, and 11 is set when a browser
   * link opens the article. Loading, prefetch and back handling all branch on 6, 10 and 11.
   */
  int sourceType = -1;
  TextView commentCountView = null;
  ImageView likeButton = null;
  ImageView deleteButton = null;
  Bundle extraParams = null;
  public SwipableViewSwitcher contentSwitcher = null;
  ListType newsListProvider = null;
  /**
   * Each NewsItem whose prefetch is in flight. collectPrefetchIds adds to it and
   * removeFetchingNews takes entries out when their ids come back.
   */
  LinkedList fetchingNews = new LinkedList();
  public NewsContentLayout currentContentLayout = null;
  /**
   * Starts as true so the swipe-back tip stays hidden until onCreate copies the app-wide flag, and
   * the browser path sets it back to true.
   */
  boolean swipeBackTipShown = true;
  public boolean shownNightMode = false;
  /**
   * Reading time added up across pause and resume. onSwipeLeft and onBackPressed log it, and
   * onSwipeLeft resets it for the next article.
   */
  long readDurationMs = 0L;
  long lastResumeTime = 0L;
  boolean refineView = false;
  boolean hasStickyDateHeader = false;
  /**
   * HTML page template read from assets by loadHtmlTemplate and passed to every setNewsData call.
   * It stays null if reading fails.
   */
  String htmlTemplate = null;
  public View maskView = null;
  RequestCallback requestListener = new NewsTaskCallback(this);
  public View swipeTipView = null;
  View loginTipView = null;
  public WindowManager windowManager = null;
  public PopupWindow questionPopup = null;
  View questionView = null;
  /**
   * Outcome of the question popup. showQuestionPopup sets it to "ignore" before showing, so a
   * popup that closes without a choice is recorded that way by whatever the dismiss and button
   * listeners change it to.
   */
  public String questionState = "yes";
  public String questionAnswerUrl = null;
  public String questionId = null;
  PopupWindow.OnDismissListener popupDismissListener = new ArticleQuestionDismissListener(this);
  BroadcastReceiver fontSizeReceiver = null;
  private boolean useSmartBar = false;
  private boolean needRecreate = false;
  /**
   * Flattened feed rows built by NewsListView.buildItems from the provider's list. It is rebuilt
   * on each successful onListChanged, and it stays empty when no provider was handed over.
   */
  private List newsItems = new ArrayList();
  private FrameLayout rootContainer;
  private FrameLayout contentContainer;
  private PopupWindow loginTipPopup;
  private PopupWindow sharePopup;

  /**
   * Chooses one of four drawables from liked and night mode. The image is set on the likeButton
   * field, and the argument is only checked for null. With SmartBar nothing changes because the
   * in-layout toolbar is hidden.
   */
  private void updateLikeIcon(ImageView button, boolean liked)
  {
    if ((button == null) || (this.useSmartBar))
      return;
    if (liked)
    {
      if (this.shownNightMode)
        this.likeButton.setImageResource(com.wellatro.zuqiu.R.drawable.selector_news_like_nt);
      else
        this.likeButton.setImageResource(com.wellatro.zuqiu.R.drawable.selector_news_like);
    }
    else if (this.shownNightMode)
      this.likeButton.setImageResource(com.wellatro.zuqiu.R.drawable.selector_news_unlike_nt);
    else
      this.likeButton.setImageResource(com.wellatro.zuqiu.R.drawable.selector_news_unlike);
  }

  // Accessors used by the listener and runnable classes bound to this activity
  public static void callShowSharePopup(NewsActivity paramNewsActivity)
  {
    paramNewsActivity.showSharePopup();
  }

  public static void callHandleNewsResponse(NewsActivity paramNewsActivity, NewsFetchRequest paramRequest)
  {
    paramNewsActivity.handleNewsResponse(paramRequest);
  }

  public static void callRemoveListener(NewsActivity paramNewsActivity, Request paramRequest)
  {
    paramNewsActivity.removeListener(paramRequest);
  }

  /**
   * Handles every NewsFetchRequest result: the page on open, push and browser fetches, and
   * neighbour prefetches. A transport failure with code 3 or 4 shows a network toast only when the
   * first requested id is the current article, and any transport failure that lists the current id
   * marks the page as failed.
   */
  private void handleNewsResponse(NewsFetchRequest paramRequest)
  {
    if (this.currentContentLayout == null)
      this.currentContentLayout = ((NewsContentLayout)this.contentSwitcher.getCurrentView());
    if (!paramRequest.getStatus().isSuccess())
    {
      int errorCode = paramRequest.getStatus().getCode();
      if ((errorCode == 4) || (errorCode == 3))
      {
        String[] requestedIds = paramRequest.getDocIds();
        if ((requestedIds != null) && (requestedIds.length > 0) && (requestedIds[0].equalsIgnoreCase(this.docId)))
          Toast.makeText(this, com.wellatro.zuqiu.R.string.network_error, Toast.LENGTH_LONG).show();
      }
      String[] requestedIds = paramRequest.getDocIds();
      if (requestedIds != null)
      {
        for (int k = 0; k < requestedIds.length; k++)
        {
          if ((requestedIds[k] != null) && (requestedIds[k].equals(this.docId)))
          {
            if (this.currentContentLayout != null)
              this.currentContentLayout.showLoadFailed(this);
            break;
          }
        }
      }
    }
    // An API code of 0 counts as success. Any other code marks the current page as failed when
    // the current docId was among the requested ids.
    if (paramRequest.getApiResult().getCode() == 0)
    {
      // Pending marks are cleared only for the items that came back; a fetched item is not queued
      // again, even one without content (a joke has no text), and an omitted id stays pending.
      LinkedList localLinkedList = paramRequest.getNewsList();
      if (localLinkedList == null)
        return;
      for (int i = 0; i < localLinkedList.size(); i++)
      {
        NewsItem fetchedNews = (NewsItem)localLinkedList.get(i);
        removeFetchingNews(new String[] { fetchedNews.docId });
        if (fetchedNews.docId.equals(this.docId))
        {
          // A null newsData means a network fetch was started for this article (push or browser
          // path), so the fetched item becomes the page model and the comment count and like icon
          // are refreshed. Otherwise fields are merged: keywords already set are kept, and an
          // empty image URL never overwrites an existing one.
          if (this.newsData == null)
          {
            this.newsData = fetchedNews;
            this.newsData.fetched = true;
            refreshNewsHeader();
          }
          else
          {
            if (this.newsData.docId == null)
              this.newsData.docId = fetchedNews.docId;
            this.newsData.fetched = true;
            this.newsData.content = fetchedNews.content;
            this.newsData.title = fetchedNews.title;
            this.newsData.date = fetchedNews.date;
            this.newsData.source = fetchedNews.source;
            if (TextUtils.isEmpty(this.newsData.keywords))
              this.newsData.keywords = fetchedNews.keywords;
            if (!TextUtils.isEmpty(fetchedNews.imageUrl))
              this.newsData.imageUrl = fetchedNews.imageUrl;
          }
          // Push (10) and browser-opened (11) articles go through loadCurrentNews, which also
          // caches the item, adds it to history and prefetches neighbours. Other sources render
          // directly with the refresh flag true.
          if ((this.sourceType != 10) && (this.sourceType != 11))
            this.currentContentLayout.setNewsData(this.htmlTemplate, this.newsData, this.channelId, this.keywords, this, true, this.refineView);
          else
            loadCurrentNews();
        }
        else if (this.newsListProvider != null)
        {
          List localList = this.newsListProvider.getNewsList();
          if (localList != null)
          {
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext())
            {
              NewsItem listNews = (NewsItem)localIterator.next();
              if (listNews.docId.equals(fetchedNews.docId))
              {
                listNews.content = fetchedNews.content;
                listNews.title = fetchedNews.title;
                listNews.date = fetchedNews.date;
                listNews.fetched = true;
                if (!TextUtils.isEmpty(fetchedNews.imageUrl))
                  listNews.imageUrl = fetchedNews.imageUrl;
                break;
              }
            }
          }
        }
      }
    }
    else if ((paramRequest.getDocIds() != null) && (Arrays.asList(paramRequest.getDocIds()).contains(this.docId)))
      this.currentContentLayout.showLoadFailed(this);
    // Runs after every response, success or failure, so the next articles keep being requested.
    // fetchingNews keeps ids already in flight from being sent twice.
    prefetchNeighbors();
  }

  /**
   * Each returned docId is taken out of fetchingNews so that id can be prefetched again later. Null
   * ids are ignored, and at most one matching entry per id is removed.
   */
  private void removeFetchingNews(String[] docIds)
  {
    if (docIds == null)
      return;
    // Ids are matched by docId string, while collectPrefetchIds checks membership with
    // LinkedList.contains on the NewsItem itself.
    for (String id : docIds)
    {
      if (id == null)
        continue;
      Iterator localIterator = this.fetchingNews.iterator();
      while (localIterator.hasNext())
      {
        NewsItem localNewsItem = (NewsItem)localIterator.next();
        if (localNewsItem.docId.equals(id))
        {
          this.fetchingNews.remove(localNewsItem);
          break;
        }
      }
    }
  }

  /**
   * weiboType 0 builds the share URL with the first package name, and any other value
   * (shareFavoriteToWeibo passes 2) uses the second. The message is the share_favorite_message
   * format filled with the article source and that URL.
   */
  private String buildShareText(int weiboType)
  {
    String shareUrl = weiboType == 0 ? ShareUtils.buildShareUrl(this.newsData.docId, "com.sina.weibo", "weibo") : ShareUtils.buildShareUrl(this.newsData.docId, "com.tencent.weibo", "weibo");
    return getString(com.wellatro.zuqiu.R.string.share_favorite_message, new Object[] { this.newsData.source, shareUrl });
  }

  public static void callDismissLoginTip(NewsActivity paramNewsActivity)
  {
    paramNewsActivity.dismissLoginTip();
  }

  public static void callHandleLikeResult(NewsActivity paramNewsActivity, Request paramRequest)
  {
    paramNewsActivity.handleLikeResult(paramRequest);
  }

  /**
   * Moves the toolbar actions into four ActionBar tabs: comment, share, unlike and more. The
   * in-layout toolbar is hidden and its padding removed.
   */
  @TargetApi(14)
  private void setupSmartBar()
  {
    View toolbarFrame = findViewById(com.wellatro.zuqiu.R.id.toolbar_container_frame);
    View contentView = findViewById(com.wellatro.zuqiu.R.id.content_container);
    // Without the toolbar frame or the content container the layout is left as it is and no tabs
    // are added.
    if ((toolbarFrame == null) || (contentView == null))
      return;
    ActionBar localActionBar = getActionBar();
    if (localActionBar == null)
    {
      LogUtils.i("NewsActivity", "Smartbar not found.");
      return;
    }
    // The in-layout toolbar is hidden and its bottom padding removed, because the ActionBar tabs,
    // placed at the bottom by ActionBarHelper, take over its buttons.
    toolbarFrame.setVisibility(View.GONE);
    contentView.setPadding(0, 0, 0, 0);
    localActionBar.setDisplayShowTitleEnabled(false);
    localActionBar.setDisplayShowHomeEnabled(false);
    // One ActionTabListener is shared by all four tabs, so it tells them apart by tab and not by
    // listener.
    ActionTabListener localTabListener = new ActionTabListener(this);
    ActionBar.Tab commentTab = localActionBar.newTab();
    commentTab.setIcon(com.wellatro.zuqiu.R.drawable.article_comment_mz);
    localActionBar.addTab(commentTab.setTabListener(localTabListener));
    ActionBar.Tab shareTab = localActionBar.newTab();
    shareTab.setIcon(com.wellatro.zuqiu.R.drawable.article_share_mz);
    localActionBar.addTab(shareTab.setTabListener(localTabListener));
    ActionBar.Tab unlikeTab = localActionBar.newTab();
    unlikeTab.setIcon(com.wellatro.zuqiu.R.drawable.article_unlike_mz);
    localActionBar.addTab(unlikeTab.setTabListener(localTabListener));
    ActionBar.Tab moreTab = localActionBar.newTab();
    moreTab.setIcon(com.wellatro.zuqiu.R.drawable.article_more_mz);
    localActionBar.addTab(moreTab.setTabListener(localTabListener));
    localActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    ActionBarHelper.setTabsAtBottom(localActionBar, true);
  }

  public static void callShareToWeibo(NewsActivity paramNewsActivity)
  {
    paramNewsActivity.shareFavoriteToWeibo();
  }

  public static void callDismissSharePopup(NewsActivity paramNewsActivity)
  {
    paramNewsActivity.dismissSharePopup();
  }

  public static void callHandleDislikeResult(NewsActivity paramNewsActivity, Request paramRequest)
  {
    paramNewsActivity.handleDislikeResult(paramRequest);
  }

  /**
   * On transport and API success, the favourite count from the server replaces the local count for
   * the current article, or is passed to the list provider for another docId. A question left
   * pending in AppSession is shown at this point unless the activity is finishing.
   */
  private void handleLikeResult(Request paramRequest)
  {
    FavoriteRequest localFavoriteRequest = (FavoriteRequest)paramRequest;
    String requestDocId = localFavoriteRequest.getDocId();
    if ((localFavoriteRequest.getStatus().isSuccess()) && (localFavoriteRequest.getApiResult().isSuccess()))
    {
      if ((this.newsData != null) && (TextUtils.equals(this.newsData.docId, requestDocId)))
        this.newsData.flagCount = localFavoriteRequest.getFavoriteCount();
      else if (this.newsListProvider != null)
        this.newsListProvider.toggleNewsFlag(requestDocId, localFavoriteRequest.getFavoriteCount(), true);
      if ((AppSession.getInstance().pendingQuestion != null) && (!isFinishing()))
        showQuestionPopup();
    }
  }

  private void handleDislikeResult(Request paramRequest)
  {
    DislikeRequest localDislikeRequest = (DislikeRequest)paramRequest;
    String requestDocId = localDislikeRequest.getDocId();
    // Both the transport status and the API result must succeed before the flag of the current
    // article is cleared.
    if ((localDislikeRequest.getStatus().isSuccess()) && (localDislikeRequest.getApiResult().isSuccess()))
    {
      if ((this.newsData != null) && (TextUtils.equals(this.newsData.docId, requestDocId)))
        this.newsData.flagged = false;
      else if (this.newsListProvider != null)
      {
      }
    }
  }

  /**
   * Any earlier tip is dismissed first, so at most one login tip popup exists. The popup is 40 dp
   * tall, which is 80 px at density 2.0, and as wide as the decor view.
   */
  private void showLoginTip()
  {
    dismissLoginTip();
    Analytics.onEvent("ShowLoginTips");
    float density = HipuApplication.getInstance().getDisplayMetrics().density;
    TextView localTextView = new TextView(this);
    localTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(40.0F * density)));
    localTextView.setBackgroundResource(com.wellatro.zuqiu.R.drawable.notice);
    localTextView.setText(getText(com.wellatro.zuqiu.R.string.tip_favorite_login));
    localTextView.setTextColor(getResources().getColor(com.wellatro.zuqiu.R.color.text_white));
    localTextView.setTextSize(14.0F);
    localTextView.setGravity(Gravity.CENTER);
    localTextView.setOnClickListener(new LoginTipClickListener(this));
    this.loginTipPopup = new PopupWindow(localTextView, getWindow().getDecorView().getWidth(), (int)(40.0F * density));
    this.loginTipPopup.setOutsideTouchable(true);
    // With SmartBar the tip is anchored to the content layout and moved up 30 dp, otherwise to the
    // toolbar and moved up 14 dp, so it overlaps the bottom bar.
    if (this.useSmartBar)
      this.loginTipPopup.showAsDropDown(this.currentContentLayout, 0, (int)(density * -30.0F));
    else
      this.loginTipPopup.showAsDropDown(this.toolbarContainer, 0, (int)(density * -14.0F));
    // UpdateRunnable is posted 3000 ms later on a Handler of the calling thread, which is the UI
    // thread when a click calls this.
    new Handler().postDelayed(new UpdateRunnable(this), 3000L);
  }

  private void dismissLoginTip()
  {
    if (this.loginTipPopup == null)
      return;
    this.loginTipPopup.dismiss();
    this.loginTipPopup = null;
  }

  /**
   * Two-button dialog whose choice is handled by FavoriteShareDialogCallback. onLikeClicked shows
   * it and then marks the "favorite_share" tip as used.
   */
  private void showFavoriteShareDialog()
  {
    Analytics.onEvent("favorite_share_dialog_popup");
    new SimpleDialogBuilder().setTitle(getString(com.wellatro.zuqiu.R.string.tip_favorite_share))
        .setLeftText(getString(com.wellatro.zuqiu.R.string.tip_favorite_share_cancel))
        .setRightText(getString(com.wellatro.zuqiu.R.string.tip_favorite_share_confirm))
        .setListener(new FavoriteShareDialogCallback(this)).build(this).show();
  }

  /**
   * Two share calls, each with text from buildShareText and the article URL. Each is logged with
   * its ShareTarget package only when its call returns true.
   */
  private void shareFavoriteToWeibo()
  {
    if (AccountSettings.shareToWeibo(buildShareText(0), this.newsData.url, null))
      Analytics.logShare(this, this.newsData.docId, this.channelId, null, ShareTarget.WEIBO.packageName, this.newsData.impressionId);
    if (WeiboHelper.shareToWeibo(buildShareText(2), this.newsData.url, null))
      Analytics.logShare(this, this.newsData.docId, this.channelId, null, ShareTarget.TENCENT_WEIBO.packageName, this.newsData.impressionId);
  }

  /**
   * The dislike request is sent even after the no-network toast. The docId is hidden in
   * AppSession, and the event is logged with the impression id when newsData is present.
   */
  public void dislikeWithOption(int option)
  {
    if (!HipuApplication.getInstance().isNetworkAvailable())
      Toast.makeText(this, com.wellatro.zuqiu.R.string.network_error, Toast.LENGTH_SHORT).show();
    DislikeRequest localDislikeRequest = new DislikeRequest(null);
    localDislikeRequest.setParams(this.docId, this.channelId, this.sourceType, option, true, null);
    addListener(localDislikeRequest);
    localDislikeRequest.dispatch();
    AppSession.getInstance().hideNews(this.docId);
    Analytics.logDislike(this, this.docId, this.channelId, "newsContentView", option, this.newsData != null ? this.newsData.impressionId : null);
    // Except for source types 10 and 6, the dislike is recorded in AppSession.dislikedIndex and
    // HipuApplication.dislikedDocId and the item is removed from favourites before leaving. Both
    // branches then close the page through onBackPressed.
    if ((this.sourceType != 10) && (this.sourceType != 6))
    {
      AppSession.getInstance().dislikedIndex = this.currentIndex;
      HipuApplication.getInstance().dislikedDocId = this.docId;
      FavoriteManager.remove(this.docId, this.newsData.sourceId);
      onBackPressed();
    }
    else
      onBackPressed();
  }

  /**
   * Advances currentIndex and returns the first following row whose type is 0 or 2 and whose data
   * is a NewsItem. Other rows are skipped by recursion. For example, from index 2 with row 3 of
   * another type and row 4 a news row, it returns row 4 and leaves currentIndex at 4. It returns
   * null past the end or at a null row, with the index already advanced.
   */
  private NewsItem nextNewsItem()
  {
    this.currentIndex = (1 + this.currentIndex);
    NewsItem localNewsItem;
    if (this.currentIndex >= this.newsItems.size())
    {
      localNewsItem = null;
    }
    else
    {
      FeedItem localFeedItem = (FeedItem)this.newsItems.get(this.currentIndex);
      localNewsItem = (localFeedItem != null) && ((localFeedItem.type == 0) || (localFeedItem.type == 2)) && ((localFeedItem.data instanceof NewsItem)) ? (NewsItem)localFeedItem.data
          : localFeedItem == null ? null : nextNewsItem();
    }
    return localNewsItem;
  }

  private void reportNewsView()
  {
    // Reports a view of the current docId with the readable name of sourceType, and with the
    // impression id when newsData is loaded.
    Analytics.logViewNews(this, this.docId, this.channelId, this.keywords, SourceTypes.getSourceName(this.sourceType), null, this.newsData != null ? this.newsData.impressionId : null);
  }

  private void handlePushNews()
  {
    LogUtils.i("NewsActivity", "handlePushNews");
    NotificationManager localNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    // When this notification id equals the last one recorded, every notification of the app is
    // cancelled. The id is then stored and its own notification cancelled.
    if (this.notifyId != -1)
    {
      LogUtils.i("NewsActivity", "clear push notification");
      if (HipuApplication.getInstance().lastNotifyId == this.notifyId)
        localNotificationManager.cancelAll();
      HipuApplication.getInstance().lastNotifyId = this.notifyId;
      localNotificationManager.cancel(this.notifyId);
    }
    if (this.currentContentLayout == null)
      this.currentContentLayout = ((NewsContentLayout)this.contentSwitcher.getCurrentView());
    // The article model and its content are read from separate NewsCache entries. Content counts
    // as cached only when both are present.
    this.newsData = NewsCache.loadNews(this.docId);
    boolean contentCached;
    if (this.newsData != null)
    {
      LogUtils.i("NewsActivity", "push news read news content");
      NewsItem cachedNews = NewsCache.loadContent(this.docId);
      if (cachedNews != null)
      {
        this.newsData.content = cachedNews.content;
        contentCached = true;
      }
      else
        contentCached = false;
    }
    else
      contentCached = false;
    // Impression and read events are sent before the page is shown, whether or not the content was
    // cached.
    ImpressionLogger impressionLogger = new ImpressionLogger(null);
    impressionLogger.dispatch();
    Analytics.logPushView(this, this.docId, "news", "newsContentView");
    ReadEventLogger readLogger = new ReadEventLogger(null);
    readLogger.setPage(this.docId, null, "newsContentView");
    readLogger.dispatch();
    // With cached content the page renders at once and the cached content entry is cleared, so no
    // network request is made.
    if (contentCached)
    {
      LogUtils.i("NewsActivity", "going to call set news data");
      this.currentContentLayout.setNewsData(this.htmlTemplate, this.newsData, this.channelId, null, this, false, this.refineView);
      NewsCache.clearContent(this.docId);
      return;
    }
    // Without cached content a placeholder holding only the docId is shown. newsData is then set
    // to null so handleNewsResponse adopts the fetched item.
    this.newsData = new NewsItem();
    this.newsData.docId = this.docId;
    LogUtils.i("NewsActivity", "push news not prefetched");
    if (this.currentContentLayout != null)
      this.currentContentLayout.setNewsData(this.htmlTemplate, this.newsData, this.channelId, null, this, false, this.refineView);
    LogUtils.i("NewsActivity", "going to prefetch push news");
    this.newsData = null;
    NewsFetchRequest localRequest = new NewsFetchRequest(this.requestListener);
    localRequest.setDocIds(new String[] { this.docId }, true, true);
    addListener(localRequest);
    localRequest.dispatch();
  }

  private void fetchNewsByDocId()
  {
    // Clearing newsData sends the response down the adopt branch of handleNewsResponse. The
    // request is registered with addListener before dispatch.
    this.newsData = null;
    NewsFetchRequest localRequest = new NewsFetchRequest(this.requestListener);
    localRequest.setDocIds(new String[] { this.docId }, true, true);
    addListener(localRequest);
    localRequest.dispatch();
  }

  /**
   * Source type 6 sends false as the second flag to setDocIds. Every other type sends true twice.
   */
  private void prefetchNeighbors()
  {
    String[] ids = collectPrefetchIds();
    if (ids == null)
      return;
    NewsFetchRequest localRequest = new NewsFetchRequest(this.requestListener);
    if (this.sourceType == 6)
      localRequest.setDocIds(ids, true, false);
    else
      localRequest.setDocIds(ids, true, true);
    addListener(localRequest);
    localRequest.dispatch();
  }

  /**
   * Scans the three rows after currentIndex. end is min(currentIndex + 4, size), for example index
   * 5 of 7 rows gives end 7 and only row 6 is checked. Each id is put into the array in scan
   * order, and null is returned when no id qualifies.
   */
  private String[] collectPrefetchIds()
  {
    if (this.newsItems == null)
      return null;
    // Four slots for at most three ids, so unused trailing slots stay null. removeFetchingNews
    // skips null ids when the response returns.
    String[] ids = new String[4];
    int idCount = 0;
    int itemCount = this.newsItems.size();
    if (this.isFirstPage)
    {
      int end = Math.min(this.currentIndex + 4, itemCount);
      for (int k = this.currentIndex + 1; k < end; k++)
      {
        FeedItem localFeedItem = (FeedItem)this.newsItems.get(k);
        if ((localFeedItem.type != 0) && (localFeedItem.type != 2))
          continue;
        NewsItem localNewsItem = (NewsItem)localFeedItem.data;
        // Only plain news (type 0) with no content, not fetched yet, a non-empty docId and no fetch
        // already pending is requested. A pending fetch is marked by membership in fetchingNews.
        if ((localNewsItem.type != 0) || (localNewsItem.content != null) || localNewsItem.fetched || (this.fetchingNews.contains(localNewsItem)) || (TextUtils.isEmpty(localNewsItem.docId)))
          continue;
        // Content already in the cache is copied into the list item instead of requesting it. That
        // item is not marked as fetched and is not added to fetchingNews.
        NewsItem cachedNews = NewsCache.loadContent(localNewsItem.docId);
        if ((cachedNews != null) && (!TextUtils.isEmpty(cachedNews.content)))
        {
          localNewsItem.content = cachedNews.content;
          continue;
        }
        ids[idCount] = localNewsItem.docId;
        // The item is recorded as in flight so the next scan does not request it again.
        // handleNewsResponse clears it through removeFetchingNews once the item comes back.
        this.fetchingNews.add(localNewsItem);
        idCount++;
      }
    }
    if (idCount == 0)
      return null;
    return ids;
  }

  /**
   * Needs a non-null newsData and commentCountView. A count of zero or less hides the counter, a
   * positive count shows it formatted by CountFormatter.
   */
  private void refreshNewsHeader()
  {
    if (this.newsData.commentCount > 0)
    {
      this.commentCountView.setText(CountFormatter.formatCount(this.newsData.commentCount));
      this.commentCountView.setVisibility(View.VISIBLE);
    }
    else
      this.commentCountView.setVisibility(View.GONE);
    updateLikeIcon(this.likeButton, this.newsData.flagged);
  }

  /**
   * swipeBackTipShown is set as the tip shows, so the tip appears at most once per install, and
   * the choice is persisted in Preferences.
   */
  private void showSwipeBackTip()
  {
    // The flag is set and persisted before the view is added, so a failed addView still counts as
    // shown.
    if (this.swipeBackTipShown)
      return;
    this.swipeBackTipShown = true;
    HipuApplication.getInstance().swipeBackTip = true;
    Preferences.putBoolean("tip_swipeback", true);
    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
    localLayoutParams.gravity = Gravity.TOP;
    localLayoutParams.x = 0;
    localLayoutParams.y = 0;
    localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    // The overlay covers the whole screen without taking focus.
    localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    localLayoutParams.format = PixelFormat.TRANSLUCENT;
    localLayoutParams.windowAnimations = 0;
    this.swipeTipView = LayoutInflater.from(this).inflate(com.wellatro.zuqiu.R.layout.tip_swipeback, null);
    // Tapping the tip goes to RemoveViewClickListener, and onDestroy removes the view when
    // swipeTipView is still set.
    this.swipeTipView.setOnClickListener(new RemoveViewClickListener(this));
    this.windowManager = ((WindowManager)getSystemService(Context.WINDOW_SERVICE));
    try
    {
      this.windowManager.addView(this.swipeTipView, localLayoutParams);
    }
    catch (WindowManager.BadTokenException localBadTokenException)
    {
    }
  }

  /**
   * Shows the question kept in AppSession.pendingQuestion and clears it, so each question is shown
   * once. A popup already open is dismissed first.
   */
  private void showQuestionPopup()
  {
    if (isFinishing())
      return;
    if (this.questionPopup != null)
    {
      this.questionPopup.dismiss();
      this.questionPopup = null;
    }
    NewsQuestion localNewsQuestion = AppSession.getInstance().pendingQuestion;
    AppSession.getInstance().pendingQuestion = null;
    // The popup is 103 dp tall, for example 309 px at density 3.0, and as wide as the visible
    // display frame of the content layout.
    int popupHeight = (int)(HipuApplication.getInstance().getDisplayMetrics().density * 103.0F);
    LayoutInflater localLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.questionView = localLayoutInflater.inflate(com.wellatro.zuqiu.R.layout.channel_question_layout, null);
    Rect contentFrame = new Rect();
    this.currentContentLayout.getWindowVisibleDisplayFrame(contentFrame);
    this.questionPopup = new PopupWindow(this.questionView, contentFrame.width(), popupHeight);
    this.questionPopup.setAnimationStyle(com.wellatro.zuqiu.R.style.PopupAnimation);
    this.questionPopup.setBackgroundDrawable(getResources().getDrawable(com.wellatro.zuqiu.R.drawable.question_bg));
    this.questionPopup.setFocusable(false);
    this.questionPopup.setTouchable(true);
    this.questionPopup.setOutsideTouchable(false);
    ((TextView)this.questionView.findViewById(com.wellatro.zuqiu.R.id.txtQuestion)).setText(QuestionHelper.buildColoredText(localNewsQuestion));
    this.questionView.findViewById(com.wellatro.zuqiu.R.id.btnClose).setOnClickListener(new DeleteDialogClickListener(this));
    this.questionView.findViewById(com.wellatro.zuqiu.R.id.btnOk).setOnClickListener(new ConfirmDialogClickListener(this));
    // The answer URL and question id are copied into fields so the button listeners and dismiss
    // listener can read them after the question leaves AppSession.
    this.questionAnswerUrl = localNewsQuestion.answerUrl;
    this.questionId = localNewsQuestion.id;
    this.questionState = "ignore";
    this.questionPopup.setOnDismissListener(this.popupDismissListener);
    Rect windowFrame = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
    try
    {
      // The popup is placed at the top edge of the visible frame plus 1 px, below the status bar.
      // DismissDialogRunnable is posted for 10000 ms later. If the window token is bad the popup
      // field is cleared and the timer is not posted.
      this.questionPopup.showAtLocation(this.currentContentLayout, Gravity.TOP, 0, windowFrame.top + 1);
      this.currentContentLayout.postDelayed(new DismissDialogRunnable(this), 10000L);
    }
    catch (WindowManager.BadTokenException localBadTokenException)
    {
      this.questionPopup = null;
    }
    // The event is logged even when showing the popup failed.
    Analytics.logEvent(this, "showQuestion", "newsListView");
  }

  private void startPrefetchContent()
  {
    // Only on Wi-Fi, only with a non-empty article URL, and only when no cache file of type 3
    // exists for that URL. The download is queued at low priority.
    if ((this.newsData != null) && (!TextUtils.isEmpty(this.newsData.url)) && ((ConnectionUtil.getNetworkType() == ConnectivityManager.TYPE_WIFI))
        && (!DownloadChecker.contains(AppStorageUtil.getCacheFileName(this.newsData.url, 3))))
    {
      ContentRequest localContentRequest = new ContentRequest(null, this.newsData.url, 3);
      localContentRequest.lowPriority = true;
      ContentLoader localContentLoader = new ContentLoader(null);
      localContentLoader.setRequest(localContentRequest, false);
      localContentLoader.dispatch();
    }
  }

  /**
   * Reads assets/main.html with one read call into a 10240-character buffer. Any exception is
   * printed and an OutOfMemoryError triggers a GC, and both leave htmlTemplate null.
   */
  private void loadHtmlTemplate()
  {
    try
    {
      InputStreamReader localInputStreamReader = new InputStreamReader(getResources().getAssets().open("main.html"));
      char[] buffer = new char[10240];
      int length = localInputStreamReader.read(buffer);
      localInputStreamReader.close();
      this.htmlTemplate = String.copyValueOf(buffer, 0, length);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      System.gc();
    }
    // In night mode the template's page background colour is swapped by exact string replace, so
    // the template must contain that colour literally.
    if ((this.htmlTemplate != null) && (this.shownNightMode))
      this.htmlTemplate = this.htmlTemplate.replace("background:#f6f6f6", "background:#272a2f");
  }

  /**
   * A previous share tip is dismissed first. The popup is as wide as the decor view and as tall as
   * the drawable's intrinsic height.
   */
  private void showSharePopup()
  {
    dismissSharePopup();
    float density = HipuApplication.getInstance().getDisplayMetrics().density;
    ImageView localImageView = new ImageView(this);
    localImageView.setImageResource(com.wellatro.zuqiu.R.drawable.tips_article_share);
    ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    localImageView.setBackgroundColor(Color.TRANSPARENT);
    localImageView.setLayoutParams(localLayoutParams);
    this.sharePopup = new PopupWindow(localImageView, getWindow().getDecorView().getWidth(), localImageView.getDrawable().getIntrinsicHeight());
    this.sharePopup.setOutsideTouchable(true);
    // The offset is -60 dp under SmartBar and -20 dp above the toolbar otherwise.
    // DelayedTaskRunnable is posted 3000 ms later.
    if (this.useSmartBar)
      this.sharePopup.showAsDropDown(this.currentContentLayout, 0, (int)(density * -60.0F));
    else
      this.sharePopup.showAsDropDown(this.toolbarContainer, 0, (int)(density * -20.0F));
    new Handler().postDelayed(new DelayedTaskRunnable(this), 3000L);
  }

  private void dismissSharePopup()
  {
    if (this.sharePopup == null)
      return;
    this.sharePopup.dismiss();
    this.sharePopup = null;
  }

  private void registerFontReceiver()
  {
    // The receiver listens for font size changes. onDestroy must call unregisterFontReceiver or
    // the registration outlives the activity.
    this.fontSizeReceiver = new NewsReceiver(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.wellatro.zuqiu.news_activity.font_size_changed");
    registerReceiver(this.fontSizeReceiver, localIntentFilter);
  }

  private void unregisterFontReceiver()
  {
    if (this.fontSizeReceiver != null)
    {
      unregisterReceiver(this.fontSizeReceiver);
      this.fontSizeReceiver = null;
    }
  }

  /**
   * Does nothing without a docId. Source type 6 and an unset type (-1) start from a bare item
   * holding only the docId. Other types take the row at currentIndex when newsData is still null.
   */
  private void loadCurrentNews()
  {
    if (this.docId == null)
      return;
    if (this.sourceType == 6)
    {
      this.newsData = new NewsItem();
      this.newsData.docId = this.docId;
    }
    else
    {
      if ((this.newsItems != null) && (this.newsData == null))
      {
        // A wrong index or a row whose data is not a NewsItem throws here. The exception is
        // swallowed, newsData stays null and the method returns below.
        try
        {
          this.newsData = ((NewsItem)((FeedItem)this.newsItems.get(this.currentIndex)).data);
        }
        catch (Exception localException)
        {
        }
      }
      if (this.sourceType == -1)
      {
        this.newsData = new NewsItem();
        this.newsData.docId = this.docId;
      }
    }
    if (this.newsData == null)
      return;
    // For source type 1 the article's own channel replaces the channel from the intent.
    if ((this.sourceType == 1) && (this.newsData.channelId != null))
      this.channelId = this.newsData.channelId;
    // Empty content is filled from the cache. Cached content may start with "[OFFLINE]" or
    // "[OFFLINE_IMAGE]". The marker is cut off before the rest is parsed as JSON for url, date,
    // source and keywords.
    if (TextUtils.isEmpty(this.newsData.content))
    {
      NewsItem cachedNews = NewsCache.loadContent(this.docId);
      if ((this.newsData != null) && (cachedNews != null))
      {
        this.newsData.content = cachedNews.content;
        if (!TextUtils.isEmpty(cachedNews.content))
        {
          String json = cachedNews.content;
          if (cachedNews.content.startsWith("[OFFLINE]"))
            json = cachedNews.content.substring("[OFFLINE]".length());
          else if (cachedNews.content.startsWith("[OFFLINE_IMAGE]"))
            json = cachedNews.content.substring("[OFFLINE_IMAGE]".length());
          try
          {
            // A parse failure only prints the stack trace, and the content copied above stays in
            // place.
            NewsItem parsedNews = NewsItem.fromJson(new JSONObject(json));
            this.newsData.url = parsedNews.url;
            this.newsData.date = parsedNews.date;
            this.newsData.source = parsedNews.source;
            if (TextUtils.isEmpty(this.newsData.keywords))
              this.newsData.keywords = parsedNews.keywords;
          }
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
          }
        }
        this.hasCachedContent = this.newsData.cached;
      }
    }
    refreshNewsHeader();
    this.currentContentLayout = ((NewsContentLayout)this.contentSwitcher.getCurrentView());
    // Empty content still triggers a network fetch for this article. Otherwise neighbour prefetch
    // starts at once. The page is rendered either way, possibly empty until the fetch returns.
    if (TextUtils.isEmpty(this.newsData.content))
      requestCurrentNews();
    else
      prefetchNeighbors();
    this.currentContentLayout.setNewsData(this.htmlTemplate, this.newsData, this.channelId, this.keywords, this, false, this.refineView);
    // After rendering, the view is recorded against sourceChannelId, the item is saved to the
    // cache and added to history, and a Wi-Fi prefetch of the article URL may start.
    AppSession.getInstance().recordView(this.docId, this.sourceChannelId);
    NewsCache.saveNews(this.newsData);
    NewsCache.addHistory(this.newsData);
    startPrefetchContent();
  }

  /**
   * Request codes: 109 is share, 201 is dislike options, 203 is font and night options, 1001 is
   * login, 111 is comment added, and 113 asks to open the comment editor.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 109) && (resultCode == RESULT_OK))
    {
      if (data != null)
      {
        String shareName = data.getStringExtra("name");
        // A share result named like or unlike toggles the favourite through onLikeClicked, the
        // same path as the toolbar button.
        if ((shareName != null) && ((shareName.equals(ShareTarget.SHARE_LIKE.key)) || (shareName.equals(ShareTarget.SHARE_UNLIKE.key))))
          onLikeClicked(null);
      }
    }
    else if ((requestCode == 201) && (resultCode == RESULT_OK))
    {
      if (data != null)
      {
        int option = data.getIntExtra("option", -1);
        // Only options above zero count. Option 1 gets the dislike tip toast and any other option
        // the thanks toast.
        if (option > 0)
        {
          dislikeWithOption(option);
          if (option == 1)
            ToastUtils.showToast(this, com.wellatro.zuqiu.R.string.feedback_dislike_tip);
          else
            ToastUtils.showToast(this, com.wellatro.zuqiu.R.string.feedback_thanks_tip);
        }
      }
    }
    else
    {
      if ((requestCode == 203) && (resultCode == RESULT_OK) && (data != null))
      {
        // A font change returns at once, so a night-mode change in the same result is not handled.
        if (data.getIntExtra("fontSizeChanged", 0) == 1)
        {
          this.currentContentLayout.refreshFontSize();
          return;
        }
        if (data.getIntExtra("nightModeChanged", 0) == 1)
        {
          // On API 11 and above needRecreate makes onResume post the recreate message. Older
          // versions start a fresh NewsActivity with the current extras and finish this one.
          if (Build.VERSION.SDK_INT > 10)
          {
            this.needRecreate = true;
            return;
          }
          Intent restartIntent = new Intent(this, NewsActivity.class);
          restartIntent.putExtra("docid", this.docId);
          restartIntent.putExtra("index", this.currentIndex);
          restartIntent.putExtra("source_type", this.sourceType);
          restartIntent.putExtra("channelid", this.channelId);
          restartIntent.putExtra("keywords", this.keywords);
          restartIntent.putExtra("sourcename", this.sourceName);
          startActivity(restartIntent);
          finish();
          return;
        }
      }
      if (requestCode == 1001)
      {
        if (this.newsData == null)
          return;
        // After a login that changed the account, the favourite is sent again and marked locally,
        // with the count raised by one and clamped at zero.
        if (data != null ? data.getBooleanExtra("accountChanged", false) : false)
        {
          FavoriteRequest localFavoriteRequest = new FavoriteRequest(this.requestListener);
          localFavoriteRequest.setParams(this.docId, this.channelId, this.newsData.sourceId, this.sourceType, true, null);
          addListener(localFavoriteRequest);
          localFavoriteRequest.dispatch();
          this.newsData.flagged = true;
          this.newsData.flagCount = (1 + this.newsData.flagCount);
          updateLikeIcon(this.likeButton, this.newsData.flagged);
          if (this.newsData.flagCount < 0)
            this.newsData.flagCount = 0;
        }
        if (Preferences.getBoolean("favorite_share", false))
          shareFavoriteToWeibo();
      }
      if ((requestCode == 111) && (data != null))
      {
        // The comment is passed back to the page's script as callback(requestId, comment). Both
        // are quoted with JSONObject.quote, and String.valueOf turns null into "null".
        CommentData localCommentData = (CommentData)data.getSerializableExtra("comment");
        String requestId = data.getStringExtra("web_requestId");
        View localView = this.contentSwitcher.getCurrentView();
        if ((localView instanceof NewsContentLayout))
          ((NewsContentLayout)localView).webView.loadUrl("javascript:callback(" + JSONObject.quote(String.valueOf(requestId)) + ","
              + JSONObject.quote(String.valueOf(localCommentData)) + ")");
      }
      if ((requestCode == 113) && (data != null))
      {
        String requestId = data.getStringExtra("web_requestId");
        // The comment editor opens only for a user who is not a guest.
        if (!AppSession.getInstance().getCurrentUser().isGuest())
          openAddComment(requestId);
      }
    }
  }

  public void onBackClicked(View paramView)
  {
    onBackPressed();
  }

  @Override
  @TargetApi(11)
  public void onBackPressed()
  {
    // For list-opened articles, or on API 10 and below, AppSession receives the index to return to
    // and the last opened news is cleared.
    if (((this.sourceType != 10) && (this.sourceType != 11)) || (Build.VERSION.SDK_INT <= 10))
    {
      AppSession.getInstance().returnIndex = this.currentIndex;
      AppSession.getInstance().lastOpenedNews = null;
    }
    else
    {
      ActivityManager localActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
      // Push or browser-opened articles may sit in their own task. Up to 100 running tasks are
      // scanned for one of this app whose base is not just a lone NewsActivity.
      List<ActivityManager.RunningTaskInfo> localList = localActivityManager.getRunningTasks(100);
      if (localList != null)
      {
        ActivityManager.RunningTaskInfo localTaskInfo = null;
        Iterator<ActivityManager.RunningTaskInfo> localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          ActivityManager.RunningTaskInfo localRunningTaskInfo = localIterator.next();
          String packageName = localRunningTaskInfo.baseActivity.getPackageName();
          String className = localRunningTaskInfo.baseActivity.getClassName();
          // The first task of this app that is not just this activity on its own
          if ((packageName != null) && (packageName.equals("com.wellatro.zuqiu")) && ((!className.endsWith("NewsActivity")) || (localRunningTaskInfo.numActivities > 1)))
          {
            localTaskInfo = localRunningTaskInfo;
            break;
          }
        }
        // With no such task, the home screen starts as a new cleared task and this activity
        // finishes. Returning here skips the read-duration log below.
        if (localTaskInfo == null)
        {
          Intent homeIntent = new Intent(this, SidebarHomeActivity.class);
          // Home becomes the only activity in a new task.
          homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          String uuid = UUID.randomUUID().toString();
          HipuApplication.getInstance().setCurrentPage(uuid);
          homeIntent.putExtra("uuid", uuid);
          startActivity(homeIntent);
          finish();
          return;
        }
        // The task that was found is brought to the front before the normal back handling finishes
        // this activity.
        localActivityManager.moveTaskToFront(localTaskInfo.id, 0);
      }
    }
    super.onBackPressed();
    overridePendingTransition(0, com.wellatro.zuqiu.R.anim.slide_out_right);
    Analytics.onEvent(this, "closeNewsContentUI", "action", "backKey");
    ReadEventLogger readLogger = new ReadEventLogger(null);
    // Time since the last resume is added before logging, because onPause has not run yet at this
    // point.
    this.readDurationMs += System.currentTimeMillis() - this.lastResumeTime;
    readLogger.setPageDuration(this.docId, this.channelId, "contentView", this.newsData != null ? this.newsData.impressionId : null, this.readDurationMs);
    readLogger.dispatch();
  }

  public void onCommentClicked(View paramView)
  {
    Intent localIntent = new Intent(this, NewsCommentsListActivity.class);
    // The intent is created before the check, but nothing starts when newsData is null.
    if (this.newsData == null)
      return;
    localIntent.putExtra("news", this.newsData);
    // Each screen started from here gets a fresh UUID stored as the app's current page and passed
    // in the extras.
    String uuid = UUID.randomUUID().toString();
    HipuApplication.getInstance().setCurrentPage(uuid);
    localIntent.putExtra("uuid", uuid);
    startActivity(localIntent);
    overridePendingTransition(com.wellatro.zuqiu.R.anim.slide_in_right, com.wellatro.zuqiu.R.anim.stay);
    Analytics.logOpenComments(this, this.docId, this.channelId, this.keywords);
  }

  /**
   * The window feature must be requested before setContentView. FEATURE_ACTION_BAR is used for the
   * bottom SmartBar.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The window feature must be requested before setContentView. SmartBar devices get an action
    // bar and others get no title.
    boolean smartBarDevice = ActionBarHelper.isSmartBarDevice();
    if (smartBarDevice)
    {
      getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
      this.useSmartBar = true;
    }
    else
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    this.shownNightMode = HipuApplication.getInstance().nightMode;
    if (this.shownNightMode)
    {
      // The decor background is set only when the status bar could be made transparent, with the
      // colour matching the mode.
      if (HipuApplication.setStatusBarTransparent(this, false))
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(com.wellatro.zuqiu.R.color.panel_bg_nt));
    }
    else if (HipuApplication.setStatusBarTransparent(this, true))
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(com.wellatro.zuqiu.R.color.panel_bg));
    if (this.shownNightMode)
      setContentView(com.wellatro.zuqiu.R.layout.news_view_layout_night);
    else
      setContentView(com.wellatro.zuqiu.R.layout.news_view_layout);
    this.swipeBackTipShown = HipuApplication.getInstance().swipeBackTip;
    UserInfo localUserInfo = AppSession.getInstance().getCurrentUser();
    // A missing user or a negative user id is replaced with a newly created user before any
    // request is sent.
    if ((localUserInfo == null) || (localUserInfo.userId < 0))
      AppSession.getInstance().setCurrentUser(UserInfo.create());
    ActivityStatsHelper.recordPage();
    loadHtmlTemplate();
    this.contentSwitcher = ((SwipableViewSwitcher)findViewById(com.wellatro.zuqiu.R.id.viewSwitcher));
    this.contentSwitcher.setFactory(new ContentViewFactory(this));
    this.contentSwitcher.setOnSwipingListener(this);
    if ((Build.VERSION.SDK_INT >= 14) && (smartBarDevice))
      setupSmartBar();
    this.commentCountView = ((TextView)findViewById(com.wellatro.zuqiu.R.id.text_comment));
    this.likeButton = ((ImageView)findViewById(com.wellatro.zuqiu.R.id.button_like));
    this.deleteButton = ((ImageView)findViewById(com.wellatro.zuqiu.R.id.button_delete));
    this.toolbarContainer = findViewById(com.wellatro.zuqiu.R.id.toolbar_container);
    this.maskView = findViewById(com.wellatro.zuqiu.R.id.mask);
    // A restored activity reads the same keys onSaveInstanceState writes and loads the article at
    // once.
    if (paramBundle != null)
    {
      this.docId = paramBundle.getString("docid");
      this.newsData = ((NewsItem)paramBundle.getSerializable("news"));
      this.currentIndex = paramBundle.getInt("index", 0);
      LogUtils.d("NewsActivity", "initial index = " + this.currentIndex);
      this.sourceType = paramBundle.getInt("source_type", -1);
      this.channelId = paramBundle.getString("channelid");
      this.keywords = paramBundle.getString("keywords");
      this.sourceName = paramBundle.getString("sourcename");
      this.extraParams = paramBundle.getBundle("params");
      this.hasStickyDateHeader = paramBundle.getBoolean("has_sticky_date_header");
      loadCurrentNews();
    }
    else
    {
      Intent localIntent = getIntent();
      if (localIntent == null)
      {
        finish();
        return;
      }
      String action = localIntent.getAction();
      // A browser link passes the article id as the "docid" query parameter. A missing id finishes
      // the activity, and a present one is fetched from the network as source type 11.
      if ((action != null) && (action.equals(Intent.ACTION_VIEW)))
      {
        Uri localUri = localIntent.getData();
        if (localUri == null)
          return;
        this.docId = localUri.getQueryParameter("docid");
        LogUtils.w("NewsActivity", "browser open app, docid = " + this.docId);
        if (this.docId == null)
        {
          finish();
          return;
        }
        this.swipeBackTipShown = true;
        this.sourceType = 11;
        fetchNewsByDocId();
        Preferences.putBoolean("Network_Connection_Warning", true);
        Analytics.logEvent(this, "open_news_from_browser");
        HipuApplication.getInstance().onOpenedFromOutside();
      }
      else
      {
        this.docId = localIntent.getStringExtra("docid");
        LogUtils.w("NewsActivity", "docid=" + this.docId);
        this.currentIndex = getIntent().getIntExtra("index", 0);
        LogUtils.d("NewsActivity", "initial index = " + this.currentIndex);
        this.sourceType = getIntent().getIntExtra("source_type", -1);
        this.channelId = getIntent().getStringExtra("channelid");
        // sourceChannelId is "-999" for source type 1, "-998" for type 4, and otherwise the
        // channel from the intent.
        if (this.sourceType == 1)
          this.sourceChannelId = "-999";
        else if (this.sourceType == 4)
          this.sourceChannelId = "-998";
        else
          this.sourceChannelId = this.channelId;
        this.keywords = getIntent().getStringExtra("keywords");
        this.sourceName = getIntent().getStringExtra("sourcename");
        this.extraParams = getIntent().getBundleExtra("params");
        this.refineView = getIntent().getBooleanExtra("refineView", false);
        this.hasStickyDateHeader = getIntent().getBooleanExtra("has_sticky_date_header", false);
        // The list handed over in AppSession is taken and cleared, so it goes to one activity
        // only. This activity listens to it until onDestroy or onNewIntent removes the listener.
        this.newsListProvider = AppSession.getInstance().pendingNewsList;
        AppSession.getInstance().pendingNewsList = null;
        if (this.newsListProvider != null)
        {
          this.newsItems = NewsListView.buildItems(this.newsListProvider.getNewsList(), this.hasStickyDateHeader, null);
          this.newsListProvider.addListener(this);
        }
        AppSession.getInstance().lastOpenedNews = null;
        this.notifyId = getIntent().getIntExtra("notifyId", -1);
        // Push articles (type 10) are logged and loaded through handlePushNews, and the push docId
        // is stored in AppSession.
        if (this.sourceType == 10)
        {
          Analytics.logPushOpen(this, this.docId, null, null, "push", null, null, null, null);
          handlePushNews();
          AppSession.getInstance().pushDocId = this.docId;
          HipuApplication.getInstance().onOpenedFromOutside();
        }
      }
    }
    // Every source except push loads through loadCurrentNews here. Push was already handled by
    // handlePushNews.
    if (this.sourceType != 10)
      loadCurrentNews();
    showSwipeBackTip();
    ((NewsContentLayout)this.contentSwitcher.getCurrentView()).setOnWebViewScrollToListener(new ShareTipCallback(this));
    this.rootContainer = ((FrameLayout)findViewById(com.wellatro.zuqiu.R.id.root_container));
    this.contentContainer = ((FrameLayout)findViewById(com.wellatro.zuqiu.R.id.content_container));
    registerFontReceiver();
    Analytics.logEvent(this, "PageNewsActivity");
    AdTrackingManager.getInstance().incrementDialogCount();
  }

  @Override
  public void onDestroy()
  {
    // Undoes what onCreate and the tips set up: the list listener, the window overlays, popups,
    // the font receiver, and the content layout's leave and reset.
    super.onDestroy();
    if (this.newsListProvider != null)
      this.newsListProvider.removeListener(this);
    if (this.swipeTipView != null)
    {
      // removeView throws when the view is no longer attached, so failures are ignored and the
      // reference dropped.
      try
      {
        this.windowManager.removeView(this.swipeTipView);
      }
      catch (Exception localException2)
      {
      }
      this.swipeTipView = null;
    }
    if (this.questionPopup != null)
    {
      this.questionPopup.dismiss();
      this.questionPopup = null;
    }
    if (this.loginTipView != null)
    {
      try
      {
        this.windowManager.removeView(this.loginTipView);
      }
      catch (Exception localException1)
      {
      }
      this.loginTipView = null;
    }
    // onLeave and reset run only when an article was loaded.
    if ((this.newsData != null) && (this.currentContentLayout != null))
    {
      this.currentContentLayout.onLeave();
      this.currentContentLayout.reset();
    }
    unregisterFontReceiver();
    dismissLoginTip();
    dismissSharePopup();
  }

  public void onDislikeClicked(View paramView)
  {
    if (this.newsData == null)
      return;
    // The dimming mask shows while the dislike dialog is open and is hidden again in onResume.
    this.maskView.setVisibility(View.VISIBLE);
    Intent localIntent = new Intent(this, DislikeOptionDialog.class);
    String uuid = UUID.randomUUID().toString();
    HipuApplication.getInstance().setCurrentPage(uuid);
    localIntent.putExtra("uuid", uuid);
    localIntent.putExtra("docId", this.docId);
    localIntent.putExtra("channelId", this.channelId);
    startActivityForResult(localIntent, 201);
    overridePendingTransition(com.wellatro.zuqiu.R.anim.slide_in_from_bot, 0);
    Analytics.logEvent(this, "clickDislikeInDoc");
  }

  public void onLikeClicked(View paramView)
  {
    // The "liked" toast is suppressed when the login tip or the share dialog is shown instead.
    boolean showLikedToast = true;
    if (this.loginTipView != null)
    {
      try
      {
        this.windowManager.removeView(this.loginTipView);
      }
      catch (Exception localException1)
      {
      }
      this.loginTipView = null;
    }
    if (this.newsData == null)
      return;
    // The same FavoriteRequest is sent for both like and unlike, and the local flag and count are
    // toggled at once without waiting for the response.
    FavoriteRequest localFavoriteRequest = new FavoriteRequest(this.requestListener);
    localFavoriteRequest.setParams(this.docId, this.channelId, this.newsData.sourceId, this.sourceType, true, null);
    addListener(localFavoriteRequest);
    localFavoriteRequest.dispatch();
    if (this.newsData.flagged)
    {
      updateLikeIcon(this.likeButton, false);
      Analytics.logUnfavorite(this, this.docId, this.channelId, "newsContentView", this.newsData != null ? this.newsData.impressionId : null);
      this.newsData.flagged = false;
      this.newsData.flagCount = (-1 + this.newsData.flagCount);
      FavoriteManager.remove(this.docId, this.newsData.sourceId);
    }
    else
    {
      Analytics.logFavorite(this, this.docId, this.channelId, "newsContentView", this.newsData != null ? this.newsData.impressionId : null);
      this.newsData.flagged = true;
      this.newsData.flagCount = (1 + this.newsData.flagCount);
      FavoriteManager.add(this.newsData);
      // Guests get a login tip when TipManager still allows that tip.
      if ((AppSession.getInstance().getCurrentUser().isGuest()) && (TipManager.getInstance().shouldShowTip("tip_login_when_favorite")))
      {
        showLoginTip();
        showLikedToast = false;
      }
      // The share dialog appears when no share preference is stored, or when neither account is
      // linked, and only while the tip is still allowed.
      if (((!Preferences.contains("favorite_share")) || ((!WeiboHelper.hasAccessToken()) && (!AccountSettings.isBound()))) && (TipManager.getInstance().shouldShowTip("favorite_share")))
      {
        showFavoriteShareDialog();
        TipManager.getInstance().markOperation("favorite_share");
        showLikedToast = false;
      }
      if (showLikedToast)
        ToastUtils.showToast(this, com.wellatro.zuqiu.R.string.feedback_like_tip);
      if (Preferences.getBoolean("favorite_share", false))
        shareFavoriteToWeibo();
    }
    updateLikeIcon(this.likeButton, this.newsData.flagged);
    // The count cannot go below zero. For example, 0 liked then unliked gives -1, which is stored
    // as 0. The item is then saved back to NewsCache.
    if (this.newsData.flagCount < 0)
      this.newsData.flagCount = 0;
    NewsCache.saveNews(this.newsData);
  }

  /**
   * Only successful changes rebuild the flattened list, and currentIndex is kept as it was.
   */
  @Override
  public void onListChanged(int start, boolean success, int messageId)
  {
    if (!success)
      return;
    this.newsItems = NewsListView.buildItems(this.newsListProvider.getNewsList(), this.hasStickyDateHeader, null);
  }

  /**
   * This is the swipe-forward callback from the switcher. It moves to the next
   * article in the list. The reading time of the page being left is logged, then the timers are
   * reset for the new page.
   */
  @Override
  public void onSwipeLeft()
  {
    // Swipes are ignored while swiping between articles is turned off in HipuApplication.
    if (!HipuApplication.getInstance().enableSwipeDoc)
      return;
    if ((this.newsData != null) && (this.currentContentLayout != null))
      this.currentContentLayout.onLeave();
    LogUtils.d("NewsActivity", "current index:" + this.currentIndex);
    // nextNewsItem moves currentIndex even when it finds nothing, so the old index is put back
    // before the last-page toast.
    int shownIndex = this.currentIndex;
    NewsItem nextNews = nextNewsItem();
    if (nextNews == null)
    {
      this.currentIndex = shownIndex;
      Toast.makeText(this, com.wellatro.zuqiu.R.string.last_page_notice, Toast.LENGTH_SHORT).show();
      return;
    }
    long now = System.currentTimeMillis();
    ReadEventLogger readLogger = new ReadEventLogger(null);
    // Reading time of the article being left is logged, then the clock restarts. For example, a
    // resume at 1000 ms and a swipe at 4000 ms log 3000 ms.
    this.readDurationMs += (now - this.lastResumeTime);
    readLogger.setPageDuration(this.docId, this.channelId, "contentView", this.newsData != null ? this.newsData.impressionId : null, this.readDurationMs);
    readLogger.dispatch();
    this.lastResumeTime = now;
    this.readDurationMs = 0L;
    this.docId = nextNews.docId;
    this.isFirstPage = true;
    NewsItem previousNews = this.newsData;
    this.newsData = nextNews;
    // The old layout is reset, the next one slides in, and loadCurrentNews renders into the view
    // the switcher now shows.
    this.currentContentLayout.reset();
    NewsContentLayout nextView = (NewsContentLayout)this.contentSwitcher.getNextView();
    this.contentSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, com.wellatro.zuqiu.R.anim.slide_in_right));
    this.contentSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, com.wellatro.zuqiu.R.anim.slide_out_left));
    this.contentSwitcher.showNext();
    loadCurrentNews();
    // When fewer than 10 rows lie ahead, the next page is requested. For example, index 21 of 30
    // rows satisfies 21 > 20. No request is sent while one is loading.
    if ((this.newsListProvider != null) && (this.currentIndex > this.newsItems.size() - 10) && (!this.newsListProvider.isLoading()))
      this.newsListProvider.loadNextPage();
    reportNewsView();
    ActivityStatsHelper.recordPage();
  }

  @Override
  public void onSwipeRight()
  {
    if (!HipuApplication.getInstance().enableSwipeDoc)
      return;
    onBackPressed();
  }

  public void onMoreClicked(View paramView)
  {
    // The mask is made visible before the finishing check, and onResume hides it again.
    this.maskView.setVisibility(View.VISIBLE);
    if (isFinishing())
      return;
    startActivityForResult(new Intent(this, FontOptionDialog.class), 203);
    overridePendingTransition(com.wellatro.zuqiu.R.anim.slide_in_from_bot, 0);
  }

  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    LogUtils.d("NewsActivity", "** news activity onNewIntent called");
    // A browser link reloads the article from the network as type 11. A missing docid finishes the
    // activity.
    if ((Intent.ACTION_VIEW.equals(paramIntent.getAction())) && (paramIntent.hasCategory(Intent.CATEGORY_BROWSABLE)))
    {
      LogUtils.d("NewsActivity", "on NewIntent called");
      this.docId = paramIntent.getData().getQueryParameter("docid");
      if (this.docId == null)
      {
        finish();
      }
      else
      {
        this.sourceType = 11;
        fetchNewsByDocId();
        HipuApplication.getInstance().onOpenedFromOutside();
      }
    }
    else
    {
      LogUtils.w("NewsActivity", "new activity get push news");
      this.docId = paramIntent.getStringExtra("docid");
      this.currentIndex = paramIntent.getIntExtra("index", 0);
      this.sourceType = paramIntent.getIntExtra("source_type", -1);
      this.channelId = paramIntent.getStringExtra("channelid");
      this.keywords = paramIntent.getStringExtra("keywords");
      this.sourceName = paramIntent.getStringExtra("sourcename");
      this.notifyId = paramIntent.getIntExtra("notifyId", -1);
      // Any other new intent replaces the article fields and drops the list provider, so swiping
      // has no list to follow. Only source type 10 is loaded, through handlePushNews.
      if (this.newsListProvider != null)
        this.newsListProvider.removeListener(this);
      this.newsListProvider = null;
      LogUtils.w("NewsActivity", "going to handlePushNews");
      if (this.sourceType == 10)
      {
        handlePushNews();
        HipuApplication.getInstance().onOpenedFromOutside();
      }
      AppSession.getInstance().pushDocId = this.docId;
      Analytics.logPushOpen(this, this.docId, null, null, "push", null, null, null, null);
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Adds the time since the last resume, and onResume starts a new interval.
    this.readDurationMs += System.currentTimeMillis() - this.lastResumeTime;
  }

  @Override
  @TargetApi(11)
  public void onResume()
  {
    super.onResume();
    this.maskView.setVisibility(View.GONE);
    this.lastResumeTime = System.currentTimeMillis();
    // Night mode changed in settings (API 11 and above), or needRecreate set by onActivityResult,
    // flips shownNightMode and posts message 1000 100 ms later.
    if ((HipuApplication.getInstance().nightMode != this.shownNightMode) && (Build.VERSION.SDK_INT > 10) || (this.needRecreate))
    {
      this.shownNightMode = (!this.shownNightMode);
      Message localMessage = this.messageHandler.obtainMessage(1000);
      this.messageHandler.sendMessageDelayed(localMessage, 100L);
    }
    // Runs on every resume with the root and content containers found in onCreate.
    AdTrackingManager.getInstance().addNewsTopBar(this, this.rootContainer, this.contentContainer);
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // These keys mirror the ones read back in onCreate when a saved state is present.
    paramBundle.putString("docid", this.docId);
    paramBundle.putString("sourcename", this.sourceName);
    paramBundle.putString("channelid", this.channelId);
    paramBundle.putString("keywords", this.keywords);
    paramBundle.putInt("source_type", this.sourceType);
    paramBundle.putInt("index", this.currentIndex);
    paramBundle.putSerializable("news", this.newsData);
    paramBundle.putBundle("params", this.extraParams);
    paramBundle.putBoolean("has_sticky_date_header", this.hasStickyDateHeader);
  }

  public void onShareClicked(View paramView)
  {
    Intent localIntent = new Intent(this, ShareAppPicker.class);
    localIntent.putExtra("newsData", this.newsData);
    localIntent.putExtra("channelId", this.channelId);
    String uuid = UUID.randomUUID().toString();
    HipuApplication.getInstance().setCurrentPage(uuid);
    localIntent.putExtra("uuid", uuid);
    // The result comes back as request code 109, where a like or unlike choice is handled in
    // onActivityResult.
    startActivityForResult(localIntent, 109);
    overridePendingTransition(com.wellatro.zuqiu.R.anim.slide_in_from_bot, com.wellatro.zuqiu.R.anim.stay);
    ReadEventLogger readLogger = new ReadEventLogger(null);
    readLogger.setSharePage(this.docId, this.channelId, "newsContentView", this.newsData != null ? this.newsData.impressionId : null);
    readLogger.dispatch();
  }

  public void openAddComment(String requestId)
  {
    Analytics.logEvent(this, "addComment");
    // The mask dims the page only in day mode while the comment editor is open.
    if (!this.shownNightMode)
      this.maskView.setVisibility(View.VISIBLE);
    Intent localIntent = new Intent(this, AddCommentActivity.class);
    localIntent.putExtra("docid", this.docId);
    String uuid = UUID.randomUUID().toString();
    HipuApplication.getInstance().setCurrentPage(uuid);
    localIntent.putExtra("uuid", uuid);
    localIntent.putExtra("news", this.newsData);
    localIntent.putExtra("web_requestId", requestId);
    // The web request id travels to the editor and back as request code 111, where it addresses
    // the script callback.
    startActivityForResult(localIntent, 111);
    overridePendingTransition(com.wellatro.zuqiu.R.anim.slide_in_from_bot, 0);
  }

  /**
   * Unlike fetchNewsByDocId, this request is not passed to addListener, and source type 6 sends
   * both flags as false.
   */
  public void requestCurrentNews()
  {
    NewsFetchRequest localRequest = new NewsFetchRequest(this.requestListener);
    // Source type 6 sends false for both flags, and every other type sends true twice.
    if (this.sourceType == 6)
      localRequest.setDocIds(new String[] { this.docId }, false, false);
    else
      localRequest.setDocIds(new String[] { this.docId }, true, true);
    localRequest.dispatch();
  }
}
