/*
 * Hosts one news list whose kind comes from an Intent, a browser link or saved state, and lets the
 * user search for and book (subscribe to) channels from it. onCreate fills the channel, keyword
 * and source fields, builds the fragment arguments from them and sets up the header views;
 * performSearch and loadChannel later overwrite those same fields through parseChannel and reload
 * the same fragment in place. Listener and receiver objects get the activity itself and reach its
 * private state through the static accessors. Booked-channel state is shared through AppSession,
 * where onCreate raises a channel's refCount and onDestroy lowers it and may save the channel
 * back.
 */
package com.wellatro.zuqiu.ui.lists;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;
import com.wellatro.zuqiu.ui.channel.ChannelEditActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.widgets.CusEditText;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import unnamed.AccountReceiver;
import unnamed.AccountSettings;
import unnamed.AppSession;
import unnamed.BackNavigationCallback;
import unnamed.ContentListRequestCallback;
import unnamed.BookedChannelSet;
import unnamed.Channel;
import unnamed.ClearKeywordClickListener;
import unnamed.CreateChannelApi;
import unnamed.KeyBackListener;
import unnamed.LoadingReceiver;
import unnamed.LogUtils;
import unnamed.NewsItem;
import unnamed.ContentListFragment;
import unnamed.Preferences;
import unnamed.RequestCallback;
import unnamed.SearchButtonClickListener;
import unnamed.SearchChannelApi;
import unnamed.SearchChannelClickListener;
import unnamed.ContentListSearchEditorActionListener;
import unnamed.SearchHintAdapter;
import unnamed.ContentListSearchTextWatcher;
import unnamed.ShareDialogListener;
import unnamed.ShareTarget;
import unnamed.ShareUtils;
import unnamed.SimpleDialogBuilder;
import unnamed.TipManager;
import unnamed.UserInfo;
import unnamed.WeiboHelper;
import unnamed.Analytics;
import unnamed.ContentListClickListener;

/**
 * Shows one news list chosen by sourceType: 0 is a channel, 3 a keyword search, 7 a source, 4 the
 * hot list and 15 a push topic list. It hosts a ContentListFragment and a search box with a
 * drop-down hint popup.
 */
public class ContentListActivity extends HipuBaseFragmentActivity {
	private static final String TAG = ContentListActivity.class.getSimpleName();
	private String sourceName;
	String docChannelId = null;
	String docId = null;
	private String channelId;
	private String channelName = null;
	/**
	 * The booked channel that onCreate counted in, or null when the id was not among the booked
	 * channels; onDestroy counts it out again.
	 */
	private Channel cachedChannel = null;
	private TextView titleView;
	private TextView bookButton;
	private TextView searchButton;
	private ImageView refreshView = null;
	private CusEditText keywordEdit = null;
	private TextWatcher textWatcher = new ContentListSearchTextWatcher(this);
	private View searchFrame;
	private PopupWindow searchPopup;
	private View headerView;
	private TextView hintHeaderView;
	/**
	 * The id the screen was opened with; channelId can later change when a search loads another
	 * channel.
	 */
	private String originalChannelId = null;
	private Channel channelInfo;  
	private boolean hideBookButton = false;
	private String keywords = null;
	private String wordId = null;
	/**
	 * Used when neither the Intent nor saved state is read; onCreate overwrites it from either
	 * source, so it can become null.
	 */
	private String keywordType = "token";
	/**
	 * Set only for links opened through ACTION_VIEW; it makes onResume refresh the list each time
	 * the screen comes back.
	 */
	private boolean fromBrowser;
	/**
	 * When set, onBackPressed brings an app task forward or starts the home screen before this
	 * activity finishes.
	 */
	private boolean returnToApp;
	/**
	 * Selects which arguments the fragment gets and how the header behaves; parseChannel resets it
	 * to 0 or 3 whenever a search loads a new list.
	 */
	private int sourceType = 0;
	private boolean createChannel = false;

	BroadcastReceiver loadingReceiver = null;
	private ContentListFragment newsListFragment = null;
	private Bundle fragmentArgs = new Bundle();
	/**
	 * Cleared when the share dialog is shown on booking and set again after an account change in
	 * onActivityResult; readers get it through canRefresh.
	 */
	private boolean allowRefresh = true;
	
	private AccountReceiver accountReceiver;

	RequestCallback requestListener = new ContentListRequestCallback(this);
	/**
	 * Holds Channel objects; performSearch reads only the first one and compares its name with the
	 * hint header text.
	 */
	private LinkedList searchResults = new LinkedList();
	private ListView searchListView;
	private ImageView clearInputView;
	private View.OnClickListener bookClickListener = new SearchChannelClickListener(this);
    public BaseAdapter adapter = new SearchHintAdapter(this);
	/**
	 * The static methods from here on give code outside the class access to private fields and
	 * methods, each taking the activity as its first argument.
	 */
	public static String getChannelName(ContentListActivity c) {
		return c.channelName;
	}
	
	public static String getOriginalChannelId(ContentListActivity c) {
		return c.originalChannelId;
	}
	
	/**
	 * Returns the value just stored, so a caller can assign and read it in one expression.
	 */
	public static int setSourceType(ContentListActivity c, int sourceType) {
		c.sourceType = sourceType;
		return c.sourceType;
	}
	
	public static String getKeywords(ContentListActivity c) {
		return c.keywords;
	}
	
	public static ImageView getClearInputView(ContentListActivity c) {
		return c.clearInputView;
	}
	
	public static ContentListFragment getNewsListFragment(ContentListActivity c) {
		return c.newsListFragment;
	}
	
	public static String setChannelId(ContentListActivity c, String channelId) {
		c.channelId = channelId;
		return c.channelId;
	}
	
	public static View.OnClickListener getBookClickListener(ContentListActivity c) {
		return c.bookClickListener;
	}
	
	public static ListView getSearchListView(ContentListActivity c) {
		return c.searchListView;
	}
	
	public static CusEditText getKeywordEdit(ContentListActivity c) {
		return c.keywordEdit;
	}
	
	public static boolean isNightMode(ContentListActivity c) {
		return c.nightMode;
	}
	
	public static boolean canRefresh(ContentListActivity c) {
		return c.allowRefresh;
	}
	
	public static LinkedList getSearchResults(ContentListActivity c) {
		return c.searchResults;
	}
	
	public static View getHeaderView(ContentListActivity c) {
		return c.headerView;
	}
	
	public static TextView getHintHeaderView(ContentListActivity c) {
		return c.hintHeaderView;
	}

	public static void showSearchPopupOf(ContentListActivity c) {
		c.showSearchPopup();
	}
	
	/**
	 * Reduces the header to the title alone for a push topic list, and also cancels the status bar
	 * notification that opened it; the -1 default from onCreate means there is none to cancel.
	 */
	private void resetViews(int notifyId) {
		bookButton.setVisibility(View.GONE);
		refreshView.setVisibility(View.INVISIBLE);
		titleView.setText(channelName);
		searchFrame.setVisibility(View.GONE);
		// cancel the notification if one.
		if (notifyId >=0) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(notifyId);
		}
	}

	/**
	 * A type of 0 builds a search URL and any other value a share URL, each tagged with its own
	 * package name; the channel name and URL are then put into the share_channel_message string
	 * resource.
	 */
	public static String buildShareMessage(String channel, int type) {
		String url;
		if (type == 0)
			url = ShareUtils.buildSearchUrl(channel, "com.sina.weibo", "weibo");
		else 
			url = ShareUtils.buildShareUrl(channel, "com.tencent.weibo", "weibo");
		return HipuApplication.getInstance().getString(R.string.share_channel_message, channel, url);
	}
	
	/**
	 * Makes two independent share attempts with types 0 and 2; each is reported to Analytics only
	 * when its own share call returns true, so one failing does not stop the other.
	 */
	public static void shareChannel(String channelName) {
		if (AccountSettings.shareToWeibo(buildShareMessage(channelName, 0),
				null, null)) {
			Analytics.reportShare(channelName, ShareTarget.WEIBO.packageName);
		}
		
		
		if (WeiboHelper.shareToWeibo(buildShareMessage(channelName, 2),
				null, null)) {
			Analytics.reportShare(channelName, ShareTarget.TENCENT_WEIBO.packageName);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Request 100 comes back from ChannelEditActivity (see onEditChannel), and the list is
		// reloaded only when the editor reports RESULT_OK.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			onRefresh(null);
		} else if (requestCode == 200) {
			// For request 200 only result code 20 does anything: it books the current keywords as
			// a channel after a duplicate check.
			switch (resultCode) {
			case 20:
				bookSearchChannel();
				break;
			}
		} else if (requestCode == 1001) {
			// A missing Intent counts as no account change; booking is retried only when the
			// account changed, but the share preference is checked either way.
			boolean accountChanged = intent != null ? intent.getBooleanExtra("accountChanged", false) : false;
			if (accountChanged) {
				bookChannel();
				allowRefresh = true;
			}
			if (Preferences.getBoolean("book_channel_share", false))
				shareChannel(channelName);
		}
	}
	
	public void onBack(View v) {
		onBackPressed();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBackPressed() {
		// Only for screens opened from a link or a push topic; getRunningTasks and moveTaskToFront
		// are used only above API 10, so on older devices the activity just finishes.
		if (returnToApp && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> infoList = am.getRunningTasks(100);
	        if (infoList != null) {
	            Iterator<ActivityManager.RunningTaskInfo> it = infoList.iterator();
	            ActivityManager.RunningTaskInfo appTask = null;
	            while (it.hasNext()) {
	            	ActivityManager.RunningTaskInfo info = it.next();
	            	String pkgName = info.baseActivity.getPackageName();
	            	String activityName = info.baseActivity.getClassName();
	                if (pkgName != null && pkgName.equals("com.wellatro.zuqiu")) {
	                	// A task qualifies when it belongs to this package and is not just a lone
	                	// ContentListActivity, so a task holding only this screen is skipped.
	                	if (!activityName.endsWith("ContentListActivity") || info.numActivities > 1) {
	                		appTask = info;
	                		break;
	                	}
	                }
	            }
	            if (appTask != null) {
	            	am.moveTaskToFront(appTask.id, 0);
	            } else {
					Intent intent = new Intent(this, SidebarHomeActivity.class);
		    	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    	    String uuid = UUID.randomUUID().toString();
		    	    HipuApplication.getInstance().setCurrentPage(uuid);
		    	    intent.putExtra("uuid", uuid);
		    	    startActivity(intent);
	            }
	        } 
	        
		}
		
		// Runs in every case after the task handling, so this activity still finishes and slides
		// out to the right.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	/**
	 * Books first, then offers the share dialog at most as often as TipManager allows for
	 * "book_share". The dialog is offered when the share preference was never set or no share
	 * account is bound; for example a user who never answered the dialog always matches the first
	 * test.
	 */
	public void onBookChannel(View v) {
		bookChannel();
		if ((!Preferences.contains("book_channel_share")
				|| !(WeiboHelper.hasAccessToken() || AccountSettings.isBound()))
				&& TipManager.getInstance().shouldShowTip("book_share")) {
			showShareDialog();
			TipManager.getInstance().markOperation("book_share");
			allowRefresh = false;
		}
		
		// Shares right away only when the user earlier turned the share preference on.
		if (Preferences.getBoolean("book_channel_share", false))
			shareChannel(channelName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		// Both branches set the decor background to the top bar colour only when the status bar
		// was made transparent, picking the night or day shade.
		if (nightMode) {
			if (HipuApplication.setStatusBarTransparent(this, false))
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.topbar_bg_nt));
		} else {
			if (HipuApplication.setStatusBarTransparent(this, false))
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.topbar_bg));
		}

		setContentView(R.layout.content_list_layout);
		SwipableVerticalLinearLayout container = (SwipableVerticalLinearLayout) findViewById(R.id.container);
		container.setOnSwipingListener(new BackNavigationCallback(this));
		
		// Restoring from saved state skips the Intent, so the doc ids and the browser flags keep
		// their defaults after recreation.
		if (savedInstanceState != null) {
			channelId = savedInstanceState.getString("channelid");
			originalChannelId = channelId;
			channelName = savedInstanceState.getString("channelname");
			sourceName = savedInstanceState.getString("sourcename");
			keywords = savedInstanceState.getString("keywords");
			wordId = savedInstanceState.getString("wordId");
			keywordType = savedInstanceState.getString("keywordtype");
			hideBookButton = savedInstanceState.getBoolean("hide_book_button", false);
			sourceType = savedInstanceState.getInt("source_type", 0);
			createChannel = savedInstanceState.getBoolean("create_channel", false);
		} else {
			Intent intent = getIntent();
			// A link opened from a browser: the channel comes from the URI's channelid and
			// channelname query parameters.
			if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
				UserInfo userInfo = AppSession.getInstance().getCurrentUser();
				// With no user, or a negative user id, an account is created and the account
				// receiver is registered to hear the result.
				if (userInfo == null || userInfo.userId < 0) {
					registerAccountReceiver();
					HipuApplication.createAccount(this);
				}
				
				Uri uri = intent.getData();
				if (uri == null) {
					finish();
					return;
				}
				LogUtils.info(TAG, "from browser:" + uri.toString());
				channelId = uri.getQueryParameter("channelid");
				channelName = uri.getQueryParameter("channelname");
				if (channelName != null) {
					try {
						// The link carries the name URL-encoded; if decoding fails the raw value
						// is kept.
						channelName = URLDecoder.decode(channelName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				// Both parameters are required, otherwise the screen closes at once without
				// building any views.
				if (channelId == null || channelName == null) {
					finish();
					return;
				}
				originalChannelId = channelId;
				sourceType = 0;
				fromBrowser = true;
				returnToApp = true;
				Preferences.putBoolean("Network_Connection_Warning", true);
				Analytics.onEvent(this, "open_news_channel_from_browser");
				
				HipuApplication.getInstance().requestConfig();
			} else {
				channelId = intent.getStringExtra("channelid");
				originalChannelId = channelId;
				channelName = intent.getStringExtra("channelname");
				sourceName = intent.getStringExtra("sourcename");
				keywords = intent.getStringExtra("keywords");
				wordId = intent.getStringExtra("wordId");
				keywordType = intent.getStringExtra("keywordtype");
				sourceType = intent.getIntExtra("source_type", 0);
				createChannel = intent.getBooleanExtra("create_channel", false);
				docChannelId = intent.getStringExtra("doc_channelid");
				docId = intent.getStringExtra("doc_docid");
				
				HipuApplication.getInstance().requestConfig();
			}
		} 

		// The id "-998" always means the hot list, whatever source type arrived, and its title
		// comes from a string resource.
		if (!TextUtils.isEmpty(channelId) &&
				channelId.equals("-998")) {
			sourceType = 4;
			channelName = getString(R.string.hot_news);
		}

		registerLoadingReceiver();

		newsListFragment = new ContentListFragment();
		fragmentArgs.putInt("source_type", sourceType);
		// Each source type puts only the keys its list needs; the hot list (4) gets nothing but
		// source_type.
		if (sourceType == 0) {
			fragmentArgs.putString("channelid", channelId);
			fragmentArgs.putString("channelname", channelName);
			cachedChannel = AppSession.getInstance().getBookedChannels().findChannel(channelId);
			if (cachedChannel != null) {
				// Counts this screen as a holder of the booked channel and shows the name it was
				// opened with; onDestroy reverses the count.
				cachedChannel.refCount = cachedChannel.refCount + 1;
				cachedChannel.name = channelName;
			}
		} else if (sourceType == 3) {
			fragmentArgs.putString("keywords", keywords);
			fragmentArgs.putString("keywordtype", keywordType);
			fragmentArgs.putString("wordId", wordId);
			fragmentArgs.putString("channelid", channelId);
			fragmentArgs.putString("doc_docid", docId);
			fragmentArgs.putString("doc_channelid", docChannelId);
		} else if (sourceType == 7) {
			fragmentArgs.putString("sourcename", sourceName);
			fragmentArgs.putString("keywords", keywords);
			fragmentArgs.putString("doc_docid", docId);
			fragmentArgs.putString("doc_channelid", docChannelId);
		} else if (sourceType == 15) {
			fragmentArgs.putString("channelname", channelName);
			fragmentArgs.putString("channelid", channelId);
			// A push topic list runs the fragment in search mode with favorite mode off, and Back
			// returns into the app.
			newsListFragment.setSearchMode(true);
			newsListFragment.setFavoriteMode(false);
			returnToApp = true;
			Analytics.onEvent(this, "readPushNewsList", "topicId", channelId);
		}
		
		
		newsListFragment.setArguments(fragmentArgs);
		// replace, so a fragment restored after recreate() gives way to the one this screen drives
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newsListFragment).commit();

		titleView = (TextView) findViewById(R.id.channel_title);
		bookButton = (TextView) findViewById(R.id.btnBook);
		refreshView = (ImageView) findViewById(R.id.btnRefresh);
		if (nightMode) {
			titleView.setTextColor(getResources().getColor(R.color.title_text_nt));
			findViewById(R.id.headerBar).setBackgroundResource(R.color.topbar_bg_nt);
			refreshView.setImageResource(R.drawable.list_refresh_nt);
			bookButton.setTextColor(getResources().getColor(R.color.title_text_nt));
			bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.book_channel_nt, 0, 0, 0);
			ImageView bImageView=(ImageView)findViewById(R.id.button_back);
			bImageView.setImageResource(R.drawable.btn_back_white_button_nt);
		}
		searchFrame = findViewById(R.id.search_frame_container);
		if (nightMode) {
			searchFrame.setBackgroundColor(getResources().getColor(R.color.search_frame_color_night));
		} else {
			searchFrame.setBackgroundColor(getResources().getColor(R.color.left_menu_item_hl_bg));
		}
		keywordEdit = (CusEditText) findViewById(R.id.edtKeyword);
		keywordEdit.setOnEditorActionListener(new ContentListSearchEditorActionListener(this));
		keywordEdit.setCusKeyListener(new KeyBackListener(this));
		clearInputView = (ImageView)findViewById(R.id.imv_clear_input);
		clearInputView.setOnClickListener(new ClearKeywordClickListener(this));
		searchButton = (TextView) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		// Must follow the view lookups above, since it sets the title, book button and refresh
		// icon and switches the fragment's search mode.
		refreshBookButton();	

		if (sourceType == 15) {
			Intent intent = getIntent();
			// cancel the notification if one.
			resetViews(intent.getIntExtra("notifyId", -1));
		}

		// Puts the title that refreshBookButton just set into the search box, so the box starts
		// out showing the current list.
		keywordEdit.getText().clear();
		keywordEdit.append(titleView.getText());
		
		// Spins only when the refresh icon is visible, which refreshBookButton allows only for the
		// hot list.
		startRefreshAnimation();
		
		Analytics.onEvent(this, "PageChnNewsList");
	}
	
	public static void loadChannelWith(ContentListActivity c, Bundle bundle) {
		c.loadChannel(bundle);
	}
	
	/**
	 * Reloads the fragment in place: parseChannel overwrites the source fields first, then the
	 * header is rebuilt from them. The book button is enabled before refreshBookButton so that
	 * method can hide it again when the new list is already booked.
	 */
	private void loadChannel(Bundle bundle) {
		newsListFragment.updateParams(bundle);
        channelInfo = parseChannel(bundle);
		keywordEdit.getText().clear();
		keywordEdit.getText().append(channelInfo.name);
		enableBookButton();
		refreshBookButton();
		hideKeyboard();
		dismissSearchPopup();
	}
	
	public static void dismissSearchPopupOf(ContentListActivity c) {
		c.dismissSearchPopup();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterLoadingReceiver();
		unregisterAccountReceiver();
		
		// Only channel lists hold a count; a screen that was or became a keyword list changes
		// nothing here.
		if (channelId != null) {
			if (sourceType == 0) {
				// The channel counted in onCreate, even when a search loaded another one since.
				Channel item = cachedChannel;
				if (item == null)
					return;
				item.refCount = item.refCount - 1;
				BookedChannelSet bookedChannels = AppSession.getInstance().getBookedChannels();
				if (bookedChannels.contains(item.id)) {
					// The channel is saved only when no other open list screen still counts it,
					// and only when it has news.
					if (item.refCount < 1) {
						// drop inserted recommendation entries before saving the channel
						LinkedList<NewsItem> newsList = item.newsList;
						if (newsList != null && newsList.size() > 0) {
							if (newsList.get(0).ctype.startsWith("recommend_channel"))
								newsList.remove(0);
							// Checked after the first removal, so index 4 here was index 5 before
							// it; for example, in a list of 7 with recommendation entries at 0 and
							// 5, removing the first leaves 6 items and the second is then at index
							// 4.
							if (newsList.size() > 5) {
								if (newsList.get(4).ctype.startsWith("recommend_channel"))
									newsList.remove(4);
							}
							bookedChannels.updateChannel(item);
						}
					}									
				}
			}
		}
	}
	
	/**
	 * Opens the channel editor with request code 100; onActivityResult reloads the list when the
	 * editor returns RESULT_OK.
	 */
	public void onEditChannel(View v) {
		Intent intent = new Intent(this, ChannelEditActivity.class);
	    intent.putExtra("channelid", channelId);
	    String uuid = UUID.randomUUID().toString();
	    HipuApplication.getInstance().setCurrentPage(uuid);
	    intent.putExtra("uuid", uuid);
	    startActivityForResult(intent, 100);
	}
	
	private void enableBookButton() {
		bookButton.setEnabled(true);
		bookButton.setVisibility(View.VISIBLE);
	}
	
	public static void disableBookButtonOf(ContentListActivity c) {
		c.disableBookButton();
	}
	
	/**
	 * Hides the button but keeps its layout space, unlike the GONE used in resetViews.
	 */
	private void disableBookButton() {
		bookButton.setEnabled(false);
		bookButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * This reloads the fragment's list, and only when the fragment is not in search mode.
	 */
	public void onRefresh(View v) {
		if (!newsListFragment.isSearchMode())
			newsListFragment.refreshNews(0);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		super.onResume();
		
		if (AppSession.getInstance().channelsChanged) {
			// only while the list still shows that channel, not one a search loaded since
			if (cachedChannel != null && TextUtils.equals(cachedChannel.id, channelId)) {
				titleView.setText(cachedChannel.name);
			}			
		}
		
		if (HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			nightMode = !nightMode;
			keywordEdit.removeTextChangedListener(textWatcher);
			recreate();
		}

		if (fromBrowser) {
			onRefresh(null);
		}

		// The watcher is added after any recreate decision, and removed first, so it is never
		// registered twice on the same field.
		keywordEdit.removeTextChangedListener(textWatcher);
		keywordEdit.addTextChangedListener(textWatcher);

		if (keywordEdit.getText().toString().trim().equals("")) {
			clearInputView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("channelid", channelId);
		outState.putString("channelname", channelName);
		outState.putString("keywords", keywords);
		outState.putString("keywordtype", keywordType);
		outState.putString("display", keywords);
		outState.putBoolean("hide_book_button", hideBookButton);
		outState.putBoolean("create_channel", createChannel);
		outState.putInt("source_type", sourceType);
	}
	
	/**
	 * Search mode is on for every list except the hot list, and only the hot list shows the
	 * refresh icon. The title follows the source type, and the book button is hidden when the
	 * channel is already booked.
	 */
	private void refreshBookButton() {
		boolean isHotChannel = false;
		if (channelId != null && channelId.equals("-998")) {
			isHotChannel = true;
		}

		if (!isHotChannel) {
			newsListFragment.setSearchMode(true);
			refreshView.setVisibility(View.GONE);
		} else {
			newsListFragment.setSearchMode(false);
			refreshView.setVisibility(View.VISIBLE);
		}
		BookedChannelSet bookedChannels = AppSession.getInstance().getBookedChannels();
		if (sourceType == 0) {
			if (channelName != null)
				titleView.setText(channelName);
			if (channelId != null && bookedChannels != null) {
				if (bookedChannels.contains(channelId)) {
					disableBookButton();
				}
			}
		} else if (sourceType == 3) {   			
			// For a keyword list the keywords also become channelName, so the isBooked check below
			// tests the keywords; for example, searching a word that is already booked as a
			// channel hides the button.
			titleView.setText(keywords);  
			channelName = keywords;
		} else if (sourceType == 7) {
			titleView.setText(sourceName);
			bookButton.setVisibility(View.INVISIBLE);
		} else if (sourceType == 4) {
			titleView.setText(channelName);
			bookButton.setVisibility(View.INVISIBLE);
		}
		
		// Runs for all source types, after the type-specific branches.
		if (bookedChannels != null && bookedChannels.isBooked(channelName))
			bookButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * A new ListView and header are built on every call, picking night or day layouts and colours,
	 * and any popup still open is dismissed first.
	 */
	private void showSearchPopup() {
		if (searchPopup != null) {
			dismissSearchPopup();
		}
		
        searchListView = new ListView(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        if (nightMode)
        	headerView = inflater.inflate(R.layout.search_hint_list_header_night, searchListView, false);
        else
        	headerView = inflater.inflate(R.layout.search_hint_list_header, searchListView, false);
        hintHeaderView = (TextView)headerView.findViewById(R.id.txv_hint_header);
        searchListView.addHeaderView(headerView);	
        headerView.setOnClickListener(new ContentListClickListener (this));
        searchListView.setAdapter(adapter);
        searchListView.setCacheColorHint(0);
        if (nightMode)
        	searchListView.setBackgroundColor(getResources().getColor(R.color.panel_bg_nt));
        else
        	searchListView.setBackgroundColor(getResources().getColor(R.color.panel_bg));
        if (nightMode)
			searchListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_bg_nt)));
        else
        	searchListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_bg)));
        searchListView.setDividerHeight(1);
        float density = HipuApplication.getInstance().getDisplayMetrics().density;
        // The padding is 27 and 20 density-independent pixels; at density 2.0 that is 54 px on the
        // left and 40 px on the right.
        searchListView.setPadding((int)(27*density), 0, (int)(20*density), 0);
        searchListView.setVerticalScrollBarEnabled(false);

        // The popup fills from the bottom of the search frame to the bottom of the visible window;
        // with a visible frame top of 50, bottom of 1920 and a search frame bottom of 200 the
        // height is 1920 - 200 - 50 = 1670.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Before API 9 the visible frame's top is not used, so the whole height down to the bottom
        // counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
        	r.top = 0;
        } 

        searchPopup = new PopupWindow(searchListView, searchFrame.getWidth(), r.bottom - searchFrame.getBottom() - r.top);
        searchPopup.setOutsideTouchable(true);
        try {
            searchPopup.showAsDropDown(searchFrame);
            } catch (WindowManager.BadTokenException e) {
              searchPopup = null;
            }
    }

	/**
	 * Dropping the header views means performSearch afterwards always treats the typed text as a
	 * plain keyword, until a new popup is shown.
	 */
	private void dismissSearchPopup() {
		if (searchPopup != null) {
			searchListView.setAdapter(null);
			searchListView = null;
			searchPopup.dismiss();
			searchPopup = null;
			hintHeaderView = null;
			headerView = null;
		}
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
	}
	
	/**
	 * Empty text and the hot news channel label are ignored. The typed word opens a channel only
	 * when the first search result's name matches the hint header's text, otherwise it opens a
	 * keyword list; for example, a first result named "Goal" with the header showing "Goal" loads
	 * channel type 0.
	 */
	private void performSearch() {
		String word = keywordEdit.getText().toString().trim();
		if (word != null && !TextUtils.isEmpty(word) && !word.equals(getString(R.string.hot_news_channel))) {
			Bundle b = new Bundle();
			ContentValues cv  = new ContentValues();
			if (!searchResults.isEmpty() && hintHeaderView != null) {
				Channel item = (Channel) searchResults.get(0);
				if (item.name.equals(hintHeaderView.getText())) {		
					b.putInt("source_type", 0);	
					b.putString("channelid", item.id);
					b.putString("channelname", item.name);
				} else {
					b.putInt("source_type", 3);
					b.putString("keywords", word);
				}
			} else {
				b.putInt("source_type", 3);
				b.putString("keywords", word);
			}	
			// Every search, channel or keyword, records the word under "display", sends the click
			// event and gets a fresh page uuid before loading.
			b.putString("display", word);
			cv.put("channelName", word);
			cv.put("word", word);
			Analytics.onEvent(this, "clickSearchChannel", "searchChannelView", cv);
			String uuid = UUID.randomUUID().toString();
			HipuApplication.getInstance().setCurrentPage(uuid);
			b.putString("uuid", uuid);
			loadChannel(b);
		}
	}
	
	/**
	 * Starts a channel search for the typed text, registered through addListener; the reply goes
	 * to requestListener.
	 */
	private void requestSearch(CharSequence s) {
		SearchChannelApi sc = new SearchChannelApi(requestListener);
		sc.setWord(s.toString());
		addListener(sc);
		sc.dispatch();
	}
	
	/**
	 * A bundle without source_type reads as 0 and is treated as a channel. For a keyword (3) the
	 * Channel has no id, so channelId becomes null; in both cases channelName and keywords both
	 * take the name.
	 */
	private Channel parseChannel(Bundle bundle) {
		Channel item = new Channel();
		if (bundle.getInt("source_type") == 3) {
			item.name = bundle.getString("keywords");
			sourceType = 3;
		} else {
			item.name = bundle.getString("channelname");
			item.id = bundle.getString("channelid");
			sourceType = 0;
		}

		channelId = item.id;
		channelName = item.name;
		keywords = item.name;
		return item;
	}
	
	/**
	 * The dialog's answer is handled by ShareDialogListener, which gets the activity.
	 */
	private void showShareDialog() {
		Analytics.onEvent("book_channel_share_dialog_popup");
		new SimpleDialogBuilder().setTitle(getString(R.string.tip_favorite_share))
				.setLeftText(getString(R.string.tip_favorite_share_cancel))
				.setRightText(getString(R.string.tip_favorite_share_confirm))
				.setListener(new ShareDialogListener(this))
				.build(this)
				.show();
	}
	
	/**
	 * Runs only when the refresh icon is both present and visible, so lists without it never
	 * animate.
	 */
	private void startRefreshAnimation() {
		if (refreshView != null && refreshView.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this,  R.anim.loading_rotate); 
			refreshView.startAnimation(animation);
		}
	}
	
	private void stopRefreshAnimation() {
		if (refreshView != null)
			refreshView.clearAnimation();
	}
	
	public static void startRefreshAnimationFor(ContentListActivity c) {
		c.startRefreshAnimation();
	}
	
	public static void stopRefreshAnimationFor(ContentListActivity c) {
		c.stopRefreshAnimation();
	}
	
	/**
	 * Listens for the list loading broadcast for this screen's whole life; onDestroy unregisters
	 * it.
	 */
	private void registerLoadingReceiver() {
		loadingReceiver = new LoadingReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wellatro.zuqiu.newslist_loading");		
		registerReceiver(loadingReceiver, filter);
	}
	
	private void unregisterLoadingReceiver() {
		if (loadingReceiver != null) {
			unregisterReceiver(loadingReceiver);
			loadingReceiver = null;
		}
	}
	
	public static void performSearchFor(ContentListActivity c) {
		c.performSearch();
	}
	
	/**
	 * Any earlier account receiver is unregistered first, so at most one is registered at a time.
	 */
	private void registerAccountReceiver() {
		if (accountReceiver != null)
			unregisterAccountReceiver();
		accountReceiver = new AccountReceiver(this, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wellatro.create_account");		
		registerReceiver(accountReceiver, filter);
	}
	
	/**
	 * Nulling the field makes a second call do nothing, so onDestroy may call this even when
	 * nothing was registered.
	 */
	private void unregisterAccountReceiver() {
		if (accountReceiver != null) {
			unregisterReceiver(accountReceiver);
			accountReceiver = null;
		}
	}

	public static void searchFor(ContentListActivity c, CharSequence s) {
		c.requestSearch(s);
	}
	
	/**
	 * With no booked-channel set, an empty one is made for the current user; without a user, or
	 * with a user id of 0 or less, nothing is booked and no event is sent.
	 */
	private void bookChannel() {
		if (AppSession.getInstance().getBookedChannels() == null) {
			UserInfo userInfo = AppSession.getInstance().getCurrentUser();
			if (userInfo == null || userInfo.userId <= 0) {
				return;
			}
			BookedChannelSet set = new BookedChannelSet();
			set.userId = userInfo.userId;
			AppSession.getInstance().setBookedChannels(set);
		}

		// Channel lists book by id and keyword lists by word and word id; other source types send
		// only the analytics event.
		if (sourceType == 0) {
			CreateChannelApi cc = new CreateChannelApi(requestListener);
			cc.setChannelParams(new String[] { channelId }, "channel_news_list");
			cc.dispatch();
			addListener(cc);
		} else if (sourceType == 3) {
			CreateChannelApi cc = new CreateChannelApi(requestListener);			
			cc.setWordParams(keywords, wordId, "channel_news_list");
			cc.dispatch();
			addListener(cc);
		}
		
		Analytics.onEvent(this,"bookChannel");
	}
	
	/**
	 * A case-insensitive name match against the current keywords blocks the request; for example,
	 * keywords "goal" match a booked channel named "Goal" and only show the duplicate toast.
	 */
	private void bookSearchChannel() {
		BookedChannelSet bookedChannels = AppSession.getInstance().getBookedChannels();
		boolean isDup = false;
		for (Object channel : bookedChannels.getChannels()) {
			Channel item = (Channel) channel;
			if (item.name != null && item.name.equalsIgnoreCase(keywords)) {
				isDup = true;
				break;
			}
		}
		
		if (isDup)
			Toast.makeText(this, R.string.duplicated_channel_found, Toast.LENGTH_SHORT).show();
		else {
			// No match, so the keywords are booked as a new channel with their word id.
			CreateChannelApi cc = new CreateChannelApi(requestListener);
			cc.setWordParams(keywords, wordId, "channel_news_list");
			addListener(cc);
			cc.dispatch();
		}
	}
	
}
