package com.wellatro.zuqiu.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.JokeActivity;
import com.wellatro.zuqiu.ui.content.NewsActivity;
import com.wellatro.zuqiu.util.ShareAppPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

import unnamed.AdInfo;
import unnamed.AppSession;
import unnamed.CreateChannelApi;
import unnamed.DateUtil;
import unnamed.DislikeClickListener;
import unnamed.DividerChangeListener;
import unnamed.FeedItem;
import unnamed.FeedbackActionClickListener;
import unnamed.FeedbackToggleClickListener;
import unnamed.FeedbackViewHolder;
import unnamed.ImageLoader;
import unnamed.ItemHeightAnimationListener;
import unnamed.LikeRequest;
import unnamed.JokeActionClickListener;
import unnamed.ListType;
import unnamed.NewsChannelData;
import unnamed.NewsItem;
import unnamed.NewsQuestion;
import unnamed.NewsListAdapter;
import unnamed.NewsListCallback;
import unnamed.NewsListDataListener;
import unnamed.NewsListFactory;
import unnamed.NewsListItemClickListener;
import unnamed.NewsListListener;
import unnamed.NewsListRefreshListener;
import unnamed.NewsListScrollListener;
import unnamed.NewsViewHolder;
import unnamed.PopupDismissListener;
import unnamed.QuestionHelper;
import unnamed.RestoreSelectionRunnable;
import unnamed.Request;
import unnamed.RequestCallback;

/**
 * The pull-to-refresh news list: rows built from a ListType source (NewsListFactory), a sticky
 * date header, paging near the end and the footer.
 */
public class NewsListView extends PullToRefreshListView implements NewsListListener {

	private static final String TAG = NewsListView.class.getSimpleName();

	public boolean nightMode;
	public boolean showDates = false;
	public String channel = null;
	public View floatingHeader;
	public View footerView = null;
	public TextView footerText = null;
	// Like, comments and share of joke rows.
	public View.OnClickListener jokeActionListener = new JokeActionClickListener(this);
	public View.OnClickListener feedbackClickListener = new FeedbackToggleClickListener(this);
	public View.OnClickListener dislikeClickListener = new DislikeClickListener(this);
	// Like and dislike in a news row's feedback panel.
	public View.OnClickListener feedbackActionListener = new FeedbackActionClickListener(this);
	public boolean notifyOnScroll = false;
	public Runnable touchScrollHandler = null;
	public PopupWindow tipPopup = null;
	public PopupWindow menuPopup = null;
	// The question shown over the list: its id and the answer sent when it closes.
	public PopupWindow questionPopup = null;
	public String questionId = null;
	public String questionAnswer = null;
	public boolean loadingMore = false;
	// Set for lists opened from a search or a channel page, and for the favorites list.
	public boolean searchMode = false;
	public boolean isFavorite = false;
	public final RequestCallback requestCallback = new NewsListDataListener(this);
	// The row whose feedback panel is open, if any.
	public View expandedFeedbackView = null;

	private final NewsListAdapter adapter;
	/**
	 * The rows produced by buildItems. Row indexes here are what the feedback tags, onItemRemoved
	 * and the "index" extra refer to.
	 */
	private LinkedList items = new LinkedList();
	private ListType dataSource = null;
	private NewsListCallback statusListener = null;
	private DividerChangeListener dividerChangeListener = null;
	/**
	 * Requests still in flight. onStop cancels them all.
	 */
	private final LinkedList pendingRequests = new LinkedList();
	private int sourceType = 0;
	// 1 while the first page loads, 2 once the list has been delivered.
	private int status = 0;
	private boolean flinging = false;
	// false while a refresh the user asked for runs; its end then tells whether news came.
	private boolean autoRefresh = true;
	/**
	 * The docId of the first news item when a refresh started. It is compared at the end of the
	 * refresh to tell whether anything new came.
	 */
	private String firstDocId = null;
	/**
	 * The day shown in the sticky header. It is null until the first divider is reached.
	 */
	private String headerDate = null;
	// The row to show again once the list is rebuilt (the article read last), as a position of the ListView.
	private int savedSelection = 0;
	// Set while an article opened from this list is shown: the article screen's return is this list's.
	private boolean articleOpen = false;

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		nightMode = HipuApplication.getInstance().nightMode;
		floatingHeader = LayoutInflater.from(context).inflate(
				nightMode ? R.layout.news_item_date_divider_night : R.layout.news_item_date_divider, null);
		floatingHeader.setVisibility(View.GONE);
		// The header is added to the wrapper, not to the ListView, so it floats at the top instead
		// of scrolling with the rows.
		getRefreshableViewWrapper().addView(floatingHeader,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		adapter = new NewsListAdapter(this, context);
		getRefreshableView().setAdapter(adapter);
		setOnRefreshListener(new NewsListRefreshListener(this));
		setOnScrollListener(new NewsListScrollListener(this));
		getRefreshableView().setOnItemClickListener(new NewsListItemClickListener(this));
	}

	public static String logTag() {
		return TAG;
	}

	public void setSearchMode(boolean mode) {
		searchMode = mode;
	}

	public void setIsFavorite(boolean favorite) {
		isFavorite = favorite;
	}

	public void setStatusListener(NewsListCallback listener) {
		statusListener = listener;
	}

	public void setDateDividerChangeListener(DividerChangeListener listener) {
		dividerChangeListener = listener;
	}

	/**
	 * Shows the list of a source type (1 popular, 0 a channel, 4 hot, ...) with its arguments
	 * (channelid, keywords, ...).
	 */
	public void setParams(int sourceType, Bundle args) {
		this.sourceType = sourceType;
		channel = args != null ? args.getString("channelid") : null;
		showDates = sourceType == 1;
		notifyOnScroll = showDates;
		// The listener is detached from the old source before the source is replaced, so the old
		// source can no longer report into this view. The header is cleared because the old list's
		// days do not apply.
		if (dataSource != null) {
			dataSource.removeListener(this);
		}
		headerDate = null;
		floatingHeader.setVisibility(View.GONE);
		dataSource = NewsListFactory.create(sourceType, args);
		adapter.notifyDataSetChanged();
		// A null source (from the factory) leaves the list without loading and without a status
		// change.
		if (dataSource != null) {
			status = 1;
			if (statusListener != null) {
				statusListener.setLoading(true);
			}
			dataSource.initList(this, null);
		}
	}

	@Override
	public void onListChanged(int start, boolean success, int errorString) {
		// A change starting at row 0 is a first-page load. It closes the pull header and
		// broadcasts that loading is over.
		if (start == 0) {
			onRefreshComplete();
			Intent intent = new Intent("com.wellatro.zuqiu.newslist_loading");
			intent.putExtra("loading", false);
			getContext().sendBroadcast(intent);
		}
		loadingMore = false;
		if (success) {
			status = 2;
		}
		adapter.notifyDataSetChanged();
		if (statusListener == null) {
			return;
		}
		statusListener.setLoading(false);
		statusListener.setEmpty(dataSource == null || dataSource.isEmpty());
		// -1 means no error. An error message takes precedence over "no new news".
		if (errorString != -1) {
			statusListener.onMessage(getContext().getString(errorString));
		} else if (start == 0 && success && !autoRefresh) {
			LinkedList news = dataSource.getNewsList();
			String first = news.isEmpty() ? null : ((NewsItem) news.getFirst()).docId;
			if (TextUtils.equals(first, firstDocId)) {
				statusListener.onMessage(getContext().getString(R.string.no_new_news));
			}
		}
		// Only a first-page result ends the user's refresh, so later page loads do not report on
		// it.
		if (start == 0) {
			autoRefresh = true;
		}
	}

	/**
	 * Fetches the first page again. auto is false when the user asked: the pull header shows and
	 * the end tells when no news came.
	 */
	public void refresh(boolean auto) {
		// The refresh state is recorded only when the source accepts the refresh. That way
		// firstDocId is captured before the list changes.
		if (dataSource != null && dataSource.refreshNews(ListType.defaultPageSize)) {
			setRefreshState(this, auto);
			if (!auto) {
				setRefreshing(true);
			}
		}
	}

	public void finishRefresh() {
		onRefreshComplete();
	}

	public void scrollToPosition(int position) {
		getRefreshableView().setSelection(position);
	}

	public boolean isHeaderShown() {
		return showDates && headerDate != null;
	}

	/**
	 * Back from the article screen, the rebuilt list shows the row of the article read last
	 * (AppSession.returnIndex, an index of its rows); an article disliked there (dislikedIndex, its
	 * docId in dislikedDocId) leaves the list.
	 */
	public void onResume() {
		if (dataSource != null) {
			dataSource.resume();
		}
		adapter.notifyDataSetChanged();
		AppSession session = AppSession.getInstance();
		if (articleOpen && session.returnIndex >= 0) {
			articleOpen = false;
			int disliked = session.dislikedIndex;
			// The disliked row is removed only if its index is in range and its docId still
			// matches. A stale index therefore cannot remove another row.
			if (disliked >= 0 && disliked < items.size() && ((FeedItem) items.get(disliked)).data instanceof NewsItem
					&& TextUtils.equals(((NewsItem) ((FeedItem) items.get(disliked)).data).docId, HipuApplication.getInstance().dislikedDocId)) {
				onItemRemoved(this, disliked);
			}
			// Both indexes are reset to -1 so that a later resume does nothing.
			session.dislikedIndex = -1;
			// setSelection counts the ListView's header views. For example, returnIndex 5 with one
			// header view gives position 6.
			savedSelection = session.returnIndex + getRefreshableView().getHeaderViewsCount();
			session.returnIndex = -1;
			// The selection is posted so it runs after the rebuilt list has been laid out.
			post(new RestoreSelectionRunnable(this));
		}
	}

	public void onStop() {
		if (dataSource != null) {
			dataSource.pause();
			dataSource.saveToCache();
		}
		for (Object request : pendingRequests) {
			((Request) request).cancel();
		}
		pendingRequests.clear();
	}

	public void sendRequest(CreateChannelApi request) {
		pendingRequests.add(request);
	}

	public void handleRequestResult(Request request) {
		pendingRequests.remove(request);
		if (request instanceof LikeRequest) {
			showQuestionPopup(this);
		}
	}

	/**
	 * A question the server asked (AppSession.pendingQuestion) shows once at the top of the list;
	 * yes or the close button answer it, otherwise closing it answers "ignore" (PopupDismissListener).
	 */
	public static void showQuestionPopup(final NewsListView listView) {
		NewsQuestion question = AppSession.getInstance().pendingQuestion;
		// The popup needs a pending question, no popup already open, and a window token
		// (showAtLocation needs one). The pending question is cleared only when it is shown, so it
		// waits while the view is detached.
		if (question == null || listView.questionPopup != null || listView.getWindowToken() == null) {
			return;
		}
		AppSession.getInstance().pendingQuestion = null;
		View view = LayoutInflater.from(listView.getContext()).inflate(R.layout.channel_question_layout, null);
		((TextView) view.findViewById(R.id.txtQuestion)).setText(QuestionHelper.buildColoredText(question));
		View.OnClickListener answer = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ok answers "yes" and close answers "delete". Any other way of closing keeps the
				// "ignore" set below.
				listView.questionAnswer = v.getId() == R.id.btnOk ? "yes" : "delete";
				listView.questionPopup.dismiss();
			}
		};
		view.findViewById(R.id.btnOk).setOnClickListener(answer);
		view.findViewById(R.id.btnClose).setOnClickListener(answer);
		listView.questionId = question.id;
		listView.questionAnswer = "ignore";
		// The height is 103 dp converted to pixels, for example 206 px at density 2.0.
		listView.questionPopup = new PopupWindow(view, listView.getWidth(), (int) (listView.getResources().getDisplayMetrics().density * 103));
		listView.questionPopup.setBackgroundDrawable(listView.getResources().getDrawable(R.drawable.question_bg));
		listView.questionPopup.setOnDismissListener(new PopupDismissListener(listView));
		listView.questionPopup.showAtLocation(listView, Gravity.TOP, 0, 0);
	}

	/**
	 * Rows of the list: each news (7 an ad, 8 an app ad, 2 a card, 14 a joke, else 0), a row per
	 * channel of a recommended-channel card (1, the card's title over the first), a date divider
	 * before each day when dates show, and a footer after the last. No entry of the lists makes
	 * the channel (3) and explore (4) rows.
	 */
	public static LinkedList buildItems(LinkedList news, boolean showDates, String channel) {
		LinkedList rows = new LinkedList();
		String lastDay = null;
		for (Object o : news) {
			NewsItem newsItem = (NewsItem) o;
			// A channel card becomes one row per channel and skips the rest of the loop. It gets
			// no date divider, and its channelId is not filled in.
			if (newsItem.cardType == 1 && newsItem.cardData instanceof NewsChannelData) {
				LinkedList channels = ((NewsChannelData) newsItem.cardData).getChannels();
				for (int i = 0; i < channels.size(); i++) {
					FeedItem row = new FeedItem();
					row.type = 1;
					row.data = channels.get(i);
					row.groupIndex = i;
					row.title = newsItem.title;
					rows.add(row);
				}
				continue;
			}
			// The day is the first ten characters of the date (yyyy-MM-dd). A null or shorter date
			// gets no divider, and its row stays under the previous day.
			if (showDates && newsItem.date != null && newsItem.date.length() >= 10
					&& !newsItem.date.substring(0, 10).equals(lastDay)) {
				lastDay = newsItem.date.substring(0, 10);
				FeedItem divider = new FeedItem();
				divider.type = 9;
				divider.date = lastDay;
				divider.dateText = weekdayOf(lastDay);
				rows.add(divider);
			}
			// This changes the news item itself: items without a channel take the list's channel.
			if (newsItem.channelId == null) {
				newsItem.channelId = channel;
			}
			FeedItem row = new FeedItem();
			row.data = newsItem;
			// A displayType 7 item whose card is not an AdInfo falls through to type 0.
			if (newsItem.displayType == 7 && newsItem.card instanceof AdInfo) {
				row.type = ((AdInfo) newsItem.card).actionType == 5 ? 8 : 7;
			} else if (newsItem.displayType == 2) {
				row.type = 2;
			} else if (newsItem.displayType == 14) {
				row.type = 14;
			}
			rows.add(row);
		}
		// An empty news list gives no rows at all, not even a footer.
		if (!news.isEmpty()) {
			FeedItem footer = new FeedItem();
			footer.type = 13;
			footer.title = HipuApplication.getInstance().getString(R.string.list_loading_more);
			rows.add(footer);
		}
		return rows;
	}

	private static String weekdayOf(String day) {
		Calendar calendar = Calendar.getInstance();
		try {
			// Locale.US keeps the parsing independent of the device locale. A day that does not
			// parse gets an empty weekday text.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
		} catch (ParseException e) {
			return "";
		}
		return DateUtil.getChineseWeekday(calendar);
	}

	/**
	 * Binds a plain news row (title, source, date, comments, image).
	 */
	public static void bindNewsView(NewsListView listView, int position, View view, FeedItem item, boolean showTopDivider) {
		// The holder is kept under its own key, because the plain tag is set to the row's item at
		// the end of this method.
		NewsViewHolder holder = (NewsViewHolder) view.getTag(R.id.news_item);
		if (holder == null) {
			holder = new NewsViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.sourceView = (TextView) view.findViewById(R.id.source);
			holder.timeView = (TextView) view.findViewById(R.id.date);
			holder.commentView = (TextView) view.findViewById(R.id.txtCommentCount);
			holder.imageView = (ImageView) view.findViewById(R.id.image);
			holder.divider = view.findViewById(R.id.topDivider);
			holder.likeCountView = (TextView) view.findViewById(R.id.txtLikeCount);
			holder.feedbackHolder = createFeedbackHolder(listView, view);
			view.setTag(R.id.news_item, holder);
		}
		NewsItem newsItem = (NewsItem) item.data;
		holder.titleView.setText(newsItem.title);
		applyReadState(listView, holder.titleView, newsItem.read);
		holder.sourceView.setText(newsItem.source);
		String time = DateUtil.formatRelativeTimeFromString(newsItem.date, listView.getContext(), AppSession.getInstance().serverTimeOffset);
		// If the relative time cannot be formed, the raw date is shown.
		holder.timeView.setText(time != null ? time : newsItem.date);
		holder.commentView.setText(String.valueOf(newsItem.commentCount));
		holder.commentView.setVisibility(newsItem.commentCount > 0 ? View.VISIBLE : View.GONE);
		holder.divider.setVisibility(showTopDivider && position > 0 ? View.VISIBLE : View.GONE);
		holder.likeCountView.setText(String.valueOf(newsItem.likeCount));
		holder.likeCountView.setVisibility(newsItem.likeCount > 0 ? View.VISIBLE : View.GONE);
		holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(newsItem.liked ? R.drawable.list_like_small_h
				: listView.nightMode ? R.drawable.list_like_small_nt : R.drawable.list_like_small, 0, 0, 0);
		// The panel, closed on each bind as on ad rows; its buttons read the holder and the row's index.
		FeedbackViewHolder feedback = holder.feedbackHolder;
		feedback.feedbackButton.setOnClickListener(listView.feedbackClickListener);
		feedback.feedbackButton.setTag(R.id.feedback, feedback);
		// The toggle carries the holder and the row's position in items. The panel carries the
		// position too, and the like and dislike buttons carry this holder.
		feedback.feedbackButton.setTag(R.id.btnToggle, position);
		setFeedbackState(listView, feedback.toggleView, true);
		feedback.dislikeLayout.setVisibility(View.GONE);
		feedback.dislikeLayout.setTag(position);
		feedback.likeButton.setOnClickListener(listView.feedbackActionListener);
		feedback.likeButton.setTag(holder);
		feedback.dislikeButton.setOnClickListener(listView.feedbackActionListener);
		feedback.dislikeButton.setTag(holder);
		if (TextUtils.isEmpty(newsItem.imageUrl)) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			// With images off, the image slot stays visible but no download starts. The flinging
			// flag is passed to the loader.
			if (!isImageDisabled(listView)) {
				ImageLoader.getInstance().display(holder.imageView, newsItem.imageUrl, 0, listView.flinging, true);
			}
		}
		view.setTag(item);
	}

	public static void applyReadState(NewsListView listView, TextView textView, boolean read) {
		int color = listView.getResources().getColor(listView.nightMode ? R.color.news_title_night : R.color.news_title);
		textView.setTextColor(read ? Color.GRAY : color);
	}

	public static void applyLikeState(NewsListView listView, TextView textView, int likeState) {
		textView.setSelected(likeState == 1);
	}

	public static FeedbackViewHolder createFeedbackHolder(NewsListView listView, View view) {
		FeedbackViewHolder holder = new FeedbackViewHolder();
		holder.feedbackButton = view.findViewById(R.id.feedback);
		holder.toggleView = view.findViewById(R.id.btnToggle);
		holder.dislikeLayout = view.findViewById(R.id.dislikeLayout);
		holder.dislikeButton = view.findViewById(R.id.btnDislike);
		holder.likeButton = view.findViewById(R.id.btnLike);
		return holder;
	}

	// true puts the toggle back in its closed state.
	public static void setFeedbackState(NewsListView listView, View toggleView, boolean closed) {
		// Selected means the panel is open.
		toggleView.setSelected(!closed);
	}

	// The drawable of that name (an extension is dropped), or -1.
	public static int getDrawableId(NewsListView listView, String name) {
		if (TextUtils.isEmpty(name)) {
			return -1;
		}
		int dot = name.lastIndexOf('.');
		// For example, "icon.png" looks up "icon". A name starting with '.' is kept whole.
		// getIdentifier returns 0 when nothing matches, which becomes -1.
		int id = listView.getResources().getIdentifier(dot > 0 ? name.substring(0, dot) : name, "drawable",
				listView.getContext().getPackageName());
		return id != 0 ? id : -1;
	}

	// Images are off with the "no image" setting (0), and off the WiFi with "WiFi only" (2).
	public static boolean isImageDisabled(NewsListView listView) {
		HipuApplication app = HipuApplication.getInstance();
		return app.loadingImage == 0 || (app.loadingImage == 2 && app.getNetworkType() != 1);
	}

	// Opens a link of a match or banner row.
	public static void openUrl(NewsListView listView, String url) {
		if (!TextUtils.isEmpty(url)) {
			listView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/**
	 * Flips the like of an item and its count at once; the server toggles its own (news/like).
	 */
	public static void toggleLike(NewsListView listView, NewsItem item) {
		// The like and its count change before the server answers. The request carries only the
		// docId.
		item.liked = !item.liked;
		item.likeCount += item.liked ? 1 : -1;
		if (item.liked) {
			AppSession.getInstance().likedDocIds.add(item.docId);
		} else {
			AppSession.getInstance().likedDocIds.remove(item.docId);
		}
		LikeRequest request = new LikeRequest(listView.requestCallback);
		request.setDocId(item.docId);
		request.dispatch();
	}

	// A new like (wasLiked false) makes the count swell once.
	public static void animateLike(NewsListView listView, View view, boolean wasLiked) {
		if (!wasLiked) {
			// The view grows to 1.5 times its size around its centre in 150 ms, then reverses
			// once, ending at its normal size after 300 ms.
			ScaleAnimation swell = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			swell.setDuration(150);
			swell.setRepeatCount(1);
			swell.setRepeatMode(Animation.REVERSE);
			view.startAnimation(swell);
		}
	}

	public static String getChannelId(NewsListView listView) {
		return listView.channel;
	}

	public static int getSavedSelection(NewsListView listView) {
		return listView.savedSelection;
	}

	public static LinkedList getItems(NewsListView listView) {
		return listView.items;
	}

	public static void setItems(NewsListView listView, LinkedList items) {
		listView.items = items;
	}

	public static ListType getDataSource(NewsListView listView) {
		return listView.dataSource;
	}

	public static NewsListAdapter getListAdapter(NewsListView listView) {
		return listView.adapter;
	}

	public static NewsListCallback getLoadingListener(NewsListView listView) {
		return listView.statusListener;
	}

	public static int getSourceType(NewsListView listView) {
		return listView.sourceType;
	}

	public static int getStatus(NewsListView listView) {
		return listView.status;
	}

	public static void setRefreshState(NewsListView listView, boolean auto) {
		listView.autoRefresh = auto;
		// dataSource must be non-null here. refresh checks that before calling this.
		LinkedList news = listView.dataSource.getNewsList();
		listView.firstDocId = news.isEmpty() ? null : ((NewsItem) news.getFirst()).docId;
	}

	public static void setFlinging(NewsListView listView, boolean flinging) {
		listView.flinging = flinging;
	}

	public static void onTouchScroll(NewsListView listView) {
		// touchScrollHandler must be set before this is called, or it throws.
		listView.touchScrollHandler.run();
	}

	// Image downloads wait while the list flings and go on when it stops.
	public static void dispatchScrollState(NewsListView listView, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			ImageLoader.getInstance().pauseForContext(listView.getContext());
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			ImageLoader.getInstance().restartForContext(listView.getContext());
		}
	}

	/**
	 * The sticky header takes the date of the day the first visible row belongs to.
	 */
	public static void handleScrolled(NewsListView listView) {
		ListView list = listView.getRefreshableView();
		// Header views are subtracted so the position indexes items. The search walks back from
		// the first visible row to the nearest divider. If there is none, for example while the
		// pull header is showing, the header is left as it is.
		int position = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
		for (int i = Math.min(position, listView.items.size() - 1); i >= 0; i--) {
			FeedItem item = (FeedItem) listView.items.get(i);
			if (item.type == 9) {
				updateDateHeader(listView, item.date, item.dateText);
				return;
			}
		}
	}

	public static void updateDateHeader(NewsListView listView, String date, String dateText) {
		((TextView) listView.floatingHeader.findViewById(R.id.date)).setText(date);
		((TextView) listView.floatingHeader.findViewById(R.id.dateText)).setText(dateText);
		listView.floatingHeader.setVisibility(listView.showDates ? View.VISIBLE : View.GONE);
		String previous = listView.headerDate;
		listView.headerDate = date;
		// The listener hears only a change from one day to another, not the first day being set.
		if (previous != null && !previous.equals(date) && listView.dividerChangeListener != null) {
			listView.dividerChangeListener.onDividerChanged(date);
		}
	}

	public static void collapseExpandedFeedback(NewsListView listView) {
		if (listView.expandedFeedbackView == null) {
			return;
		}
		View toggle = listView.expandedFeedbackView.findViewById(R.id.btnToggle);
		if (toggle != null) {
			setFeedbackState(listView, toggle, true);
		}
		View panel = listView.expandedFeedbackView.findViewById(R.id.dislikeLayout);
		if (panel != null) {
			panel.setVisibility(View.GONE);
		}
		listView.expandedFeedbackView = null;
	}

	public static void bindLikeState(NewsListView listView, FeedbackViewHolder holder, boolean liked) {
		holder.likeButton.setSelected(liked);
	}

	// The opened panel takes the colours of the list's mode.
	public static void bindFeedbackView(NewsListView listView, FeedbackViewHolder holder) {
		holder.dislikeLayout.setBackgroundColor(listView.getResources().getColor(listView.nightMode ? R.color.newslist_bg_night : R.color.newslist_bg));
	}

	/**
	 * Folds a row's height to nothing, then drops its item; a row off screen (null) is dropped at
	 * once.
	 */
	public static void animateItemRemoval(NewsListView listView, final View row, int index) {
		if (row == null) {
			onItemRemoved(listView, index);
			return;
		}
		final int height = row.getHeight();
		Animation collapse = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The height shrinks linearly, so a 200 px row is 100 px at the halfway point. It
				// ends at 1 px, not 0, before the listener (given WRAP_CONTENT and the index)
				// takes over.
				row.getLayoutParams().height = interpolatedTime >= 1 ? 1 : height - (int) (height * interpolatedTime);
				row.requestLayout();
			}
		};
		collapse.setDuration(300);
		collapse.setAnimationListener(new ItemHeightAnimationListener(listView, row, ViewGroup.LayoutParams.WRAP_CONTENT, index));
		row.startAnimation(collapse);
	}

	// The item of a removed row leaves the source and stays hidden in later pages.
	public static void onItemRemoved(NewsListView listView, int index) {
		// An out-of-range index is ignored. Only news rows leave the source. The adapter refresh
		// then rebuilds the rows.
		if (index < 0 || index >= listView.items.size()) {
			return;
		}
		FeedItem item = (FeedItem) listView.items.get(index);
		if (item.data instanceof NewsItem && listView.dataSource != null) {
			listView.dataSource.getNewsList().remove(item.data);
			AppSession.getInstance().hideNews(((NewsItem) item.data).docId);
		}
		listView.adapter.notifyDataSetChanged();
	}

	public static void openNews(NewsListView listView, FeedItem item, boolean scrollToComment) {
		openNewsWithOptions(listView, item, scrollToComment, false);
	}

	/**
	 * Opens the article of a row in NewsActivity, which pages through this list (handed over in
	 * AppSession.pendingNewsList); the row shows as read.
	 */
	public static void openNewsWithOptions(NewsListView listView, FeedItem item, boolean scrollToComment, boolean refineView) {
		NewsItem newsItem = (NewsItem) item.data;
		// This is a row index, counting dividers and channel rows, unlike the news index used by
		// openComments. It is -1 if the item is not in items.
		int index = listView.items.indexOf(item);
		listView.adapter.onItemClick(index);
		AppSession.getInstance().pendingNewsList = listView.dataSource;
		// This flag lets onResume restore the row once the article screen returns.
		listView.articleOpen = true;
		Intent intent = new Intent(listView.getContext(), NewsActivity.class);
		intent.putExtra("docid", newsItem.docId);
		intent.putExtra("index", index);
		intent.putExtra("source_type", listView.sourceType);
		intent.putExtra("channelid", listView.channel != null ? listView.channel : newsItem.channelId);
		intent.putExtra("has_sticky_date_header", listView.showDates);
		intent.putExtra("refineView", refineView);
		intent.putExtra("scroll_to_comment", scrollToComment);
		startActivityFromList(listView, intent);
	}

	// The comments of a joke (JokeActivity finds it by its place in the list's news).
	public static void openComments(NewsListView listView, NewsItem item) {
		AppSession.getInstance().pendingNewsList = listView.dataSource;
		Intent intent = new Intent(listView.getContext(), JokeActivity.class);
		intent.putExtra("docid", item.docId);
		intent.putExtra("index", listView.dataSource.getNewsList().indexOf(item));
		intent.putExtra("source_type", listView.sourceType);
		intent.putExtra("scroll_to_comment", true);
		startActivityFromList(listView, intent);
	}

	// The share sheet for a row's item.
	public static void shareItem(NewsListView listView, NewsItem item) {
		Intent intent = new Intent(listView.getContext(), ShareAppPicker.class);
		intent.putExtra("newsData", item);
		intent.putExtra("channelId", listView.channel != null ? listView.channel : item.channelId);
		startActivityFromList(listView, intent);
	}

	public static void startActivityFromList(NewsListView listView, Intent intent) {
		// Each screen started from the list gets a fresh uuid, which is set as the current page
		// and passed along with the intent.
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(uuid);
		intent.putExtra("uuid", uuid);
		listView.getContext().startActivity(intent);
	}
}
