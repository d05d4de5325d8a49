/*
 * Lets the user type a keyword, shows matching channels in a popup list under the header, and then
 * switches the screen from the input frame to a results frame that hosts a search-mode content
 * list for the chosen channel or keyword. Listener and adapter objects from the unnamed package
 * call back in through the public static bridge methods near the end, which forward to private
 * members. Hint search, recommend, book and unbook requests all report to the one shared
 * requestCallback. The views found in onCreate must exist before openSearch, the popup or the book
 * button code runs. Night mode picks layouts, colours and drawables when the screen is built, and
 * onResume recreates the activity when the app-wide mode has changed.
 */
package com.wellatro.zuqiu.ui.search;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseFragmentActivity;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;
import com.wellatro.zuqiu.ui.widgets.CusEditText;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import java.util.LinkedList;
import java.util.UUID;

import unnamed.SearchTextWatcher;
import unnamed.SearchCloseClickListener;
import unnamed.SearchChannelResultListener;
import unnamed.SearchChannelItemClickListener;
import unnamed.SearchChannelHintAdapter;
import unnamed.SearchChannelEditorActionListener;
import unnamed.SearchChannelBackKeyHandler;
import unnamed.SearchChannelMoreClickListener;
import unnamed.SearchChannelSearchClickListener;
import unnamed.SearchChannelClearClickListener;
import unnamed.RecommendWordAdapter;
import unnamed.AdActionListener;
import unnamed.Preferences;
import unnamed.CreateChannelApi;
import unnamed.DeleteChannelApi;
import unnamed.RecommendChannelApi;
import unnamed.SearchChannelApi;
import unnamed.Channel;
import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.RequestCallback;
import unnamed.ContentListFragment;

public class SearchChannelActivity extends HipuBaseFragmentActivity implements AdActionListener,
		View.OnClickListener {
	private static final String TAG = SearchChannelActivity.class.getSimpleName();
	/**
	 * Only the first element is read here, by onSearchSubmit, which compares its name with the
	 * popup header text.
	 */
	public LinkedList<Channel> channels = new LinkedList<Channel>();
	/**
	 * Read once in onCreate, so a change after creation does not show or fill the recommend list.
	 */
	public boolean recommendEnabled = true;

	RecommendWordAdapter recommendAdapter = null;
	private ListView recommendListView = null;

	private CusEditText keywordInput = null;
	/**
	 * A single watcher instance is kept so that onResume can remove it before adding it again.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	/**
	 * Shared by every request this activity dispatches: hint search, recommend, create and delete
	 * channel.
	 */
	RequestCallback requestCallback = new SearchChannelResultListener(this);
	private ProgressBar progressBar = null;// 处加载进度条

	private View.OnClickListener itemClickListener = new SearchChannelItemClickListener(this);
	public BaseAdapter hintAdapter = new SearchChannelHintAdapter(this);

	private View inputFrame;
	private View resultFrame;
	private ContentListFragment resultFragment;
	private View channelTitleContainer;
	private TextView channelTitle;
	private View inputContainer;
	private View headerContainer;
	private View headerLine;
	private View loadingView;
	private ImageView doneButton;
	private TextView bookButton;
	private TextView searchButton;
	private ImageView clearButton;
	private LinearLayout searchBoxContainer;

	/**
	 * Null until openSearch runs; it drives the title, the book button state and what
	 * onSaveInstanceState writes.
	 */
	private Channel currentChannel;

	/**
	 * Returns an empty bundle for a null channel or any nonzero sourceType, so only source type 0
	 * is built. Building the bundle also registers a fresh random page id as the application's
	 * current page.
	 */
	private Bundle createBundle(Channel channelItem, int sourceType) {
		Bundle args = new Bundle();
		if (channelItem == null || sourceType != 0) {
			return args;
		}
		args.putInt("source_type", 0);
		args.putString("channelid", channelItem.id);
		args.putString("channelname", channelItem.name);

		String pageId = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(pageId);
		args.putString("uuid", pageId);

		return args;
	}

	/**
	 * Switches from input mode to results mode: the fragment gets the new params, the input frame
	 * is hidden, the title and header line appear, and the input bar shrinks.
	 */
	private void openSearch(Bundle args) {
		resultFragment.updateParams(args);
		inputFrame.setVisibility(View.GONE);
		resultFrame.setVisibility(View.VISIBLE);
		channelTitleContainer.setVisibility(View.VISIBLE);
		doneButton.setVisibility(View.GONE);
		headerLine.setVisibility(View.VISIBLE);
		// Sizes are in dp scaled by density; at density 2.0 the bar is 80 px high and the box is
		// 50 px high with 54 px left and 40 px right margins.
		DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
		if (nightMode) {
			inputContainer.setBackgroundColor(getResources().getColor(R.color.search_frame_color_night));
		} else {
			inputContainer.setBackgroundColor(getResources().getColor(R.color.left_menu_item_hl_bg));
		}
		ViewGroup.LayoutParams params = inputContainer.getLayoutParams();
		params.height = (int) (40 * dm.density);
		inputContainer.setLayoutParams(params);
		LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (25 * dm.density));
		boxParams.setMargins((int) (27 * dm.density), 0,
				(int) (20 * dm.density), 0);
		boxParams.gravity = Gravity.CENTER_VERTICAL;
		searchBoxContainer.setLayoutParams(boxParams);
		searchBoxContainer.setBackgroundResource(R.drawable.explore_search_box);
		searchButton.setBackgroundResource(R.drawable.explore_search_button);
		// currentChannel must be set before refreshBookButton, because the booked state is looked
		// up by its name.
		currentChannel = channelFromBundle(args);
		channelTitle.setText(currentChannel.name);
		refreshBookButton();
		// Replaces the typed text with the channel name. During the restore path in onCreate the
		// text watcher is not attached yet, because it is added only in onResume.
		keywordInput.getText().clear();
		keywordInput.getText().append(currentChannel.name);

		hideKeyboard();
		dismissHintPopup();
	}

	/**
	 * Each call dispatches a new word search whose result reaches requestCallback; earlier
	 * requests are not cancelled here.
	 */
	private void loadHints(CharSequence hint) {
		SearchChannelApi request = new SearchChannelApi(requestCallback);
		request.setWord(hint.toString());
		addListener(request);
		request.dispatch();
	}

	/**
	 * Both the transport status and the API result must succeed. A null or empty list is ignored,
	 * so the previous session cache stays. The list is kept only in the session-wide cache, and
	 * the adapter is just notified.
	 */
	private void onChannelListLoaded(RecommendChannelApi request) {

		if (request.getStatus().isSuccess()) {

			if (request.getApiResult().isSuccess()) {
				LinkedList<Channel> favList = request.getChannels();
				if (favList != null && favList.size() > 0) {
					AppSession.getInstance().cachedChannels = favList;
					recommendAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Does nothing for a null channel or one already booked by name. A channel with an id is
	 * booked by id; otherwise it is booked by word, with the name passed as both word and display
	 * name. The loading view stays up and the button stays disabled until refreshBookButton runs.
	 */
	private void bookChannel(Channel channelItem) {
		if (channelItem == null || AppSession.getInstance().getBookedChannels().isBooked(channelItem.name)) {
			return;
		}

		// Book it
		CreateChannelApi request = new CreateChannelApi(requestCallback);
		if (channelItem.id != null) {
			request.setChannelParams(new String[] { channelItem.id }, "search");
		} else {
			request.setWordParams(channelItem.name, channelItem.name, "search");
		}
		addListener(request);
		request.dispatch();

		loadingView.setVisibility(View.VISIBLE);
		bookButton.setEnabled(false);
		Analytics.logBookChannel(this, channelItem.id, channelItem.name, keywordInput.getText().toString(),
				"searchChnlForKeyword",null);

		// Sharing happens only when the preference is set; it defaults to false.
		if (Preferences.getBoolean("book_channel_share", false)) {
			ContentListActivity.shareChannel(channelItem.name);
		}
	}

	private void setLoading(boolean loading) {
		if (loading) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Source type 3 gives a keyword channel with only a name and a null id. Any other type,
	 * including a bundle without the key (getInt returns 0), reads channelname and channelid.
	 */
	private Channel channelFromBundle(Bundle args) {
		Channel channelItem = new Channel();
		if (args.getInt("source_type") == 3) {
			channelItem.name = args.getString("keywords");
		} else {
			channelItem.name = args.getString("channelname");
			channelItem.id = args.getString("channelid");
		}

		return channelItem;
	}

	private View headerView;
	private TextView hintView;
	private ListView hintListView;
	private PopupWindow popupWindow;

	/**
	 * Builds a new popup on every call, dismissing any old one first. The header view becomes
	 * hintView, whose text onSearchSubmit compares with the first channel. Clicking the header
	 * closes the popup through SearchCloseClickListener.
	 */
	private void showHintPopup() {
		if (popupWindow != null) {
			dismissHintPopup();
		}

		hintListView = new ListView(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		if (nightMode) {
			headerView = inflater.inflate(R.layout.search_hint_list_header_night, hintListView,
					false);
		} else {
			headerView = inflater
					.inflate(R.layout.search_hint_list_header, hintListView, false);
		}
		hintView = (TextView) headerView.findViewById(R.id.txv_hint_header);
		hintListView.addHeaderView(headerView);
		headerView.setOnClickListener(new SearchCloseClickListener(this));
		hintListView.setAdapter(hintAdapter);
		// A zero cache colour hint keeps the list background from turning black while it scrolls.
		hintListView.setCacheColorHint(0);
		if (nightMode) {
			hintListView.setBackgroundColor(getResources().getColor(R.color.panel_bg_nt));
			hintListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_bg_nt)));
		} else {
			hintListView.setBackgroundColor(getResources().getColor(R.color.panel_bg));
			hintListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_bg)));
		}
		hintListView.setDividerHeight(1);
		DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
		hintListView.setPadding((int) (27 * dm.density), 0, (int) (20 * dm.density), 0);
		hintListView.setVerticalScrollBarEnabled(false);

		// The popup fills the visible frame below the header: with rect.top 50, rect.bottom 1920
		// and a header bottom of 200, its height is 1920 - 200 - 50 = 1670 px. Before API 9, top
		// is forced to 0.
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		if (Build.VERSION.SDK_INT < 9) {
			rect.top = 0;
		}
		popupWindow = new PopupWindow(hintListView, headerContainer.getWidth(), rect.bottom
				- headerContainer.getBottom() - rect.top);
		popupWindow.setOutsideTouchable(true);
		try {
			popupWindow.showAsDropDown(headerContainer);
		} catch (WindowManager.BadTokenException e) {
			popupWindow = null;
		}
	}

	/**
	 * Clearing hintView here makes a later onSearchSubmit treat the input as a plain keyword
	 * search.
	 */
	private void dismissHintPopup() {
		if (popupWindow != null) {
			hintListView.setAdapter(null);
			hintListView = null;
			popupWindow.dismiss();
			popupWindow = null;
			hintView = null;
			headerView = null;
		}
	}

	private void initRecommendList() {
		recommendAdapter = new RecommendWordAdapter(this);
		recommendListView.setAdapter(recommendAdapter);
	}

	/**
	 * Asks for up to 100 recommended channels from offset 0 in the explore category; the result
	 * arrives through requestCallback.
	 */
	private void loadExploreChannels() {
		RecommendChannelApi channelRequest = new RecommendChannelApi(requestCallback, 0, "explore");
		channelRequest.setNum(100);
		addListener(channelRequest);
		channelRequest.dispatch();
	}

	/**
	 * Both branches hide the loading view and re-enable the button. A booked channel makes the
	 * button INVISIBLE, so it keeps its space, with booked text and icon; otherwise it is visible
	 * with book text and icon.
	 */
	private void refreshBookButton() {
		if (isCurrentChannelBooked()) {
			loadingView.setVisibility(View.GONE);
			bookButton.setEnabled(true);
			bookButton.setText(R.string.booked);
			if (nightMode) {
				bookButton
						.setCompoundDrawablesWithIntrinsicBounds(R.drawable.book_channel_h_nt, 0, 0, 0);
			} else {
				bookButton
						.setCompoundDrawablesWithIntrinsicBounds(R.drawable.book_channel_h, 0, 0, 0);
			}
			bookButton.setVisibility(View.INVISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
			bookButton.setEnabled(true);
			bookButton.setText(R.string.book);
			if (nightMode) {
				bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.book_channel_nt, 0,
						0, 0);
			} else {
				bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.book_channel, 0, 0, 0);
			}
			bookButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * False when no channel has been opened yet.
	 */
	private boolean isCurrentChannelBooked() {
		return currentChannel == null ? false : AppSession.getInstance().getBookedChannels()
				.isBooked(currentChannel.name);
	}

	/**
	 * Ignores empty trimmed input and the hot news channel's own name. When the popup header shows
	 * exactly the first channel's name, that channel opens by id (source type 0); otherwise a
	 * keyword search (type 3) runs. For example, typing "abc" while the header reads "abc" and
	 * channels[0] is "abc" opens that channel.
	 */
	private void onSearchSubmit() {
		final String keyword = keywordInput.getText().toString().trim();
		if (keyword == null || TextUtils.isEmpty(keyword)
				|| keyword.equals(getString(R.string.hot_news_channel))) {
			return;
		}

		Bundle args = new Bundle();
		ContentValues values = new ContentValues();

		if (!channels.isEmpty() && hintView != null) {
			Channel channelItem = channels.get(0);
			// if has same name channel,goto it
			if (channelItem.name.equals(hintView.getText())) {
				args.putInt("source_type", 0);
				args.putString("channelid", channelItem.id);
				args.putString("channelname", channelItem.name);
			} else {
				// goto search
				args.putInt("source_type", 3);
				args.putString("keywords", keyword);
			}
		} else {
			args.putInt("source_type", 3);
			args.putString("keywords", keyword);
		}
		// The trimmed keyword is always passed as display text and logged, whichever branch was
		// taken.
		args.putString("display", keyword);
		values.put("channelName", keyword);
		values.put("word", keyword);
		Analytics.onEvent(this, "clickSearchChannel", "searchChannelView", values);

		String pageId = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(pageId);
		args.putString("uuid", pageId);
		openSearch(args);
	}

	/**
	 * Uses the input's window token, which works in both input and results modes.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
	}

	@Override
	public void onSwipeRight() {
		onBackPressed();
	}

	@Override
	public void onSwipeLeft() {
	}

	@Override
	public void onAdClicked() {

	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideKeyboard();
		dismissHintPopup();

		overridePendingTransition(0, R.anim.stay);
	}

	@Override
	public void onClick(View v) {
		Channel channelItem = (Channel) v.getTag();
		if (channelItem == null || channelItem.name.equals(getString(R.string.hot_news_channel))) {
			return;
		}

		if (v instanceof TextView) {
			Analytics.logChannelView(this, channelItem.id, null, null, "searchChnRecommend");
			Bundle args = createBundle(channelItem, 0);
			openSearch(args);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The status bar and decor background are set before the content view, using the night or
		// day top bar colour.
		if(nightMode){
			if(HipuApplication.setStatusBarTransparent(this,false)){
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.topbar_bg_nt));
			}
		}else{
			if(HipuApplication.setStatusBarTransparent(this,false)){
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.topbar_bg));
			}
		}

		applyTheme();
		if(!nightMode) {
			setContentView(R.layout.search_view_layout);
		} else  {
			setContentView(R.layout.search_view_layout_night);
		}
		((SwipableVerticalLinearLayout) findViewById(R.id.swipper)).setOnSwipingListener(this);

		keywordInput = (CusEditText) findViewById(R.id.edtKeyword);
		keywordInput.setOnEditorActionListener(new SearchChannelEditorActionListener(this));
		keywordInput.setCusKeyListener(new SearchChannelBackKeyHandler(this));
		progressBar = (ProgressBar) findViewById(R.id.progress);

		recommendListView = (ListView) findViewById(R.id.recommendWordsList);
		if (recommendEnabled) {
			recommendListView.setVisibility(View.VISIBLE);
			initRecommendList();
		}

		inputFrame = findViewById(R.id.search_input_frame);
		resultFrame = findViewById(R.id.search_result_frame);
		resultFragment = new ContentListFragment();
		resultFragment.setSearchMode(true);
		// A fresh search-mode fragment replaces the results frame on every creation, including
		// after a restore.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.search_result_frame, resultFragment).commit();
		channelTitleContainer = findViewById(R.id.channel_title_container);
		channelTitle = (TextView) findViewById(R.id.channel_title);
		searchBoxContainer = (LinearLayout) findViewById(R.id.search_box_container);
		inputContainer = findViewById(R.id.search_input_container);
		loadingView = findViewById(R.id.progressbar);
		doneButton = (ImageView) findViewById(R.id.btnDone);
		bookButton = (TextView) findViewById(R.id.btnBook);
		bookButton.setOnClickListener(new SearchChannelMoreClickListener(this));
		searchButton = (TextView) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new SearchChannelSearchClickListener(this));
		clearButton = (ImageView) findViewById(R.id.imv_clear_input);
		clearButton.setOnClickListener(new SearchChannelClearClickListener(this));

		headerContainer = findViewById(R.id.header_container);
		headerLine = findViewById(R.id.line_header);

		// A restored state with an opened channel reopens the results view directly. The same
		// bundle also becomes the fragment's arguments, and the keyboard is kept hidden because
		// the input frame is no longer shown.
		if (savedInstanceState != null && savedInstanceState.containsKey("keywords")) {
			// This call must come after all view lookups above, because openSearch uses them.
			openSearch(savedInstanceState);
			resultFragment.setArguments(savedInstanceState);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		Analytics.trackPage(this, "PageSearchChn");
	}

	@Override
	public void onResume() {
		super.onResume();
		// recreate the activity when the app-wide night mode changed
		if (HipuApplication.getInstance().nightMode != nightMode && android.os.Build.VERSION.SDK_INT > 10) {
			nightMode = !nightMode;
			keywordInput.removeTextChangedListener(textWatcher);
			recreate();
		}
		// added once, however often the screen resumes
		keywordInput.removeTextChangedListener(textWatcher);
		keywordInput.addTextChangedListener(textWatcher);
		// The clear button is only hidden here for blank input; otherwise its visibility is left
		// as it was.
		if(keywordInput.getText().toString().trim().equals("")){
			clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved state is written as a channel (source_type 0) when the channel has an id, else as
		// a keyword search (source_type 3) using the channel name.
		if (currentChannel != null) {
			// Both name keys are written, so channelFromBundle reads a name for either source
			// type, and the "keywords" key makes onCreate take its restore path.
			outState.putInt("source_type", currentChannel.id != null ? 0 : 3);
			outState.putString("keywords", currentChannel.name);
			outState.putString("channelname", currentChannel.name);
			outState.putString("channelid", currentChannel.id);
		}
	}

	/**
	 * These static bridges let the helper listener and adapter classes reach private members; each
	 * simply forwards to the given instance.
	 */
	public static void openSearch(SearchChannelActivity a, Bundle b) {
		a.openSearch(b);
	}

	public static void loadHints(SearchChannelActivity a, CharSequence hint) {
		a.loadHints(hint);
	}

	public static void showHintPopup(SearchChannelActivity a) {
		a.showHintPopup();
	}

	public static void dismissHintPopup(SearchChannelActivity a) {
		a.dismissHintPopup();
	}

	public static void loadExploreChannels(SearchChannelActivity a) {
		a.loadExploreChannels();
	}

	public static void refreshBookButton(SearchChannelActivity a) {
		a.refreshBookButton();
	}

	public static boolean isCurrentChannelBooked(SearchChannelActivity a) {
		return a.isCurrentChannelBooked();
	}

	public static void onSearchSubmit(SearchChannelActivity a) {
		a.onSearchSubmit();
	}

	public static void setLoading(SearchChannelActivity a, boolean loading) {
		a.setLoading(loading);
	}

	/**
	 * These getters return the popup fields, which are null while no popup is open.
	 */
	public static ListView getHintListView(SearchChannelActivity a) {
		return a.hintListView;
	}

	public static View getHeaderView(SearchChannelActivity a) {
		return a.headerView;
	}

	public static TextView getHintView(SearchChannelActivity a) {
		return a.hintView;
	}

	public static boolean isDarkTheme(SearchChannelActivity a) {
		return a.nightMode;
	}

	public static CusEditText getKeywordInput(SearchChannelActivity a) {
		return a.keywordInput;
	}

	public static ImageView getClearButton(SearchChannelActivity a) {
		return a.clearButton;
	}

	public static View.OnClickListener getItemClickListener(SearchChannelActivity a) {
		return a.itemClickListener;
	}

	public static void onChannelListLoaded(SearchChannelActivity a, RecommendChannelApi request) {
		a.onChannelListLoaded(request);
	}

	/**
	 * Returns the same field as isDarkTheme.
	 */
	public static boolean isNightMode(SearchChannelActivity a) {
		return a.nightMode;
	}

	public static Channel getCurrentChannel(SearchChannelActivity a) {
		return a.currentChannel;
	}

	public static void bookChannel(SearchChannelActivity a, Channel item) {
		a.bookChannel(item);
	}

	public static void unbookChannel(SearchChannelActivity a, Channel item) {
		a.unbookChannel(item);
	}

	/**
	 * The booked entry is looked up by name to get its id, since the passed channel may lack one.
	 * Nothing happens for a null name or a channel that is not booked. As in bookChannel, loading
	 * stays visible and the button disabled until refreshBookButton runs.
	 */
	private void unbookChannel(Channel channel) {

		if (channel != null && channel.name != null) {
			Channel channelItem = AppSession.getInstance().getBookedChannels().getByName(channel.name);
			if (channelItem != null) {
				// delete channel
				DeleteChannelApi request = new DeleteChannelApi(requestCallback);
				request.addChannelId(channelItem.id);
				addListener(request);
				request.dispatch();
				loadingView.setVisibility(View.VISIBLE);
				bookButton.setEnabled(false);
				Analytics.logUnbookChannel(this, channelItem.id);
			}
		}
	}

	public static ListView getRecommendListView(SearchChannelActivity a) {
		return a.recommendListView;
	}
}
