/*
 * Drives the sidebar's left menu. onCreateView inflates the day or night layout, binds the current
 * user's profile, builds a list header and attaches a ChannelAdapter under it, and registers the
 * offline download receiver that onDestroy unregisters. The header holds the fixed popular and hot
 * entries, the cached customized channels, and the favorite and history links. Every click routes
 * through onClick by view id, which either opens an activity tagged with a fresh page uuid or
 * switches channel through the hosting SidebarHomeActivity. Channel loads share a retry budget and
 * a loading flag through requestChannels. The offline button toggles the OfflineManager running
 * flag that the receiver and updateOfflineState both read.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.offline.OfflineDownloadActivity;
import com.wellatro.zuqiu.ui.guide.NormalLoginActivity;
import com.wellatro.zuqiu.ui.offline.OfflineDownloadService;
import com.wellatro.zuqiu.ui.search.XCategoryChannelListActivity;
import com.wellatro.zuqiu.ui.settings.FavoriteSearchActivity;
import com.wellatro.zuqiu.ui.settings.ReadingHistoryActivity;
import com.wellatro.zuqiu.ui.settings.MessageCenterActivity;
import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;
import com.wellatro.zuqiu.ui.sidebar.SettingsActivity;
import com.wellatro.zuqiu.ui.sidebar.SidebarHomeActivity;
import com.wellatro.zuqiu.ui.sidebar.UserChannelEditActivity;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import java.io.File;
import java.util.LinkedList;
import java.util.UUID;

public class SidebarLeftMenuFragment extends Fragment implements AdActionListener, View.OnClickListener {
    View headerDivider;
    View myChnsDivider;
    LoginHandler activeLoginHandler;
    View hotChnView;
    TextView hotChnTitle;
    private View exploreButton;
    /**
     * Given to whichever login handler onXiaomiLogin creates as its callback.
     */
    private AuthStateListener loginListener = new OAuthResultListener(this);
    ProgressBar progressBar;
    private View editButton;
    ListView listView = null;
    ChannelAdapter channelAdapter = null;
    TextView profileName = null;
    ImageView profileIcon = null;
    /**
     * Raw list of booked channels taken in onCreateView; it is cleared when the account changes.
     */
    LinkedList channelList = null;
    ChannelLoader channelLoader = null;
    /**
     * "-999" marks the popular entry and "-998" the hot entry; it is passed to the explore screen
     * and changed by setCurrentChannelId.
     */
    String currentChannelId = "-999";
    /**
     * Last avatar url bound; when it is unchanged, bindProfile skips reloading the icon.
     */
    String profileImageUrl = null;
    /**
     * Stays -1 until the first bind; onResume compares it with the current uid to detect an
     * account switch.
     */
    int lastUserId = -1;
    boolean channelsRequested = false;
    boolean profileLoaded = false;
    ImageView messageIcon = null;
    ProgressBar offlineProgress = null;
    TextView offlineTitle = null;
    ImageView offlineIcon = null;
    /**
     * fetchProfileImage runs while this is at least 0, so starting from 3 a bind allows four
     * fetches (3, 2, 1, 0) before -1 stops them.
     */
    int profileLoadRetries = 3;
    private View headerView = null;
    BroadcastReceiver downloadReceiver = new OfflineDownloadReceiver(this);
    /**
     * requestChannels loads while this is at least 0, so 4 allows five loads before the budget
     * runs out.
     */
    int channelLoadRetries = 4;
    /**
     * Set by requestChannels; while true, it blocks any further load.
     */
    boolean channelsLoading = false;
    /**
     * Shared by channel loads and by the profile image requests in fetchProfileImage.
     */
    RequestCallback channelLoadCallback = new ChannelRequestListener(this);
    /**
     * Copied from the application in onCreateView; it picks layouts, colors and drawables
     * throughout.
     */
    boolean nightMode = false;

    View popularChnView = null;
    TextView popularChnTitle = null;
    private View favoriteChnHeader;
    /**
     * Does nothing once the fragment is detached. Otherwise it removes the topic stored under the
     * title and then tells the host to select the channel, if the host is a SidebarHomeActivity.
     */
    final void switchChannel(String channelId, String channelTitle) {
        LogUtils.debug("SidebarLeftMenuFragment", String.format("switch to channel %s id=%s", channelId, channelTitle));
        FragmentActivity activity = getActivity();
        if (activity != null) {
            HipuApplication.getInstance().removeTopic(channelTitle);
            if (activity instanceof SidebarHomeActivity) {
                SidebarHomeActivity sidebarActivity = (SidebarHomeActivity) activity;
                sidebarActivity.onChannelSelected(channelId, channelTitle);
            }
        }
    }

    void bindProfile(UserInfo userInfo) {
        lastUserId = userInfo.userId;
        // A null nickname or one with the "HG_" prefix shows the guest string, as does the one
        // fixed nickname in the next branch.
        if (userInfo.nickname == null || (userInfo.nickname != null && userInfo.nickname.startsWith("HG_"))) {
            profileName.setText(R.string.guest);
        } else if (userInfo.nickname.equals("一点资讯游客")) {
            profileName.setText(R.string.guest);
        } else {
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                profileName.setText(userInfo.nickname);
            } else {
                profileName.setText("");
            }
        }

        // The name is refreshed on every call, but the icon and unread badge are refreshed only on
        // the first bind or when the avatar url changes.
        if (profileLoaded && TextUtils.equals(userInfo.avatarUrl, profileImageUrl)) {
            return;
        }

        profileLoaded = true;
        // A new url gets a fresh fetch budget, and profileImageUrl must be set first because
        // loadProfileIcon builds the cache path from it.
        profileLoadRetries = 3;
        profileImageUrl = userInfo.avatarUrl;

        loadProfileIcon(userInfo);

        // messageIcon is still null during the first bind in onCreateView, so this check is needed
        // there. The badge depends on the unread flag and night mode.
        if (messageIcon != null) {
            if (AppSession.getInstance().hasUnread) {
                if (nightMode) {
                    messageIcon.setImageResource(R.drawable.left_message_red_nt);
                } else {
                    messageIcon.setImageResource(R.drawable.left_message_red);
                }
            } else {
                if (nightMode) {
                    messageIcon.setImageResource(R.drawable.left_message_nt);
                } else {
                    messageIcon.setImageResource(R.drawable.left_message);
                }
            }
        }
    }

    /**
     * Each call spends one retry and queues a download for the given url on ImageLoader, with
     * completion going to channelLoadCallback. Downloads resume right after queuing.
     */
    private void fetchProfileImage(String profileImageUrl) {
        if (profileLoadRetries >= 0) {
            profileLoadRetries--;
            ContentRequest cr = new ContentRequest(null, profileImageUrl, 0);
            ContentLoader cl = new ContentLoader(channelLoadCallback);
            cl.setRequest(cr, true);
            cr.loader = cl;
            ImageLoader.getInstance().enqueue(cr);
            ImageLoader.getInstance().resumeDownloads();
        }
    }

    /**
     * Shows a cached avatar if the file decodes. With no cache file, a fetch is started and the
     * icon is left as it is until a later bind. A decode failure deletes the cache file; a file
     * that decodes to nothing is also fetched again while retries last.
     */
    void loadProfileIcon(UserInfo userInfo) {
        // With no avatar url, a bundled default picture is shown; which one depends on
        // featureBEnabled.
        if (TextUtils.isEmpty(userInfo.avatarUrl)) {
            if (UrlWhitelistConfig.featureBEnabled) {
                profileIcon.setImageResource(R.drawable.profile_xiaomi_default);
            } else {
                profileIcon.setImageResource(R.drawable.profile_default);
            }
        } else {
            Bitmap bmp = null;
            // The cache path comes from the field profileImageUrl, while any fetch uses
            // userInfo.avatarUrl. These match when this is called from bindProfile.
            String cacheFileName = AppStorageUtil.getCacheFilePath(profileImageUrl, 0);
            File cacheFile = new File(cacheFileName);
            try {
                if (cacheFile.exists()) {
                    bmp = BitmapFactory.decodeFile(cacheFileName);
                    if (bmp == null) {
                        cacheFile.delete();
                        fetchProfileImage(userInfo.avatarUrl);
                    }
                } else {
                    fetchProfileImage(userInfo.avatarUrl);
                }

                if (bmp == null) {
                    return;
                }
            } catch (Exception e) {
                cacheFile.delete();
                return;
            }
            // The decoded bitmap is made round before it is shown.
            bmp = RoundBitmapUtils.toRoundBitmap(bmp);
            profileIcon.setImageBitmap(bmp);
        }
    }

    /**
     * Rebuilds the header in the popular-selected state. headerDivider must already be found,
     * because its margins are set here.
     */
    private View createHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

		View headerView;
		if (nightMode) {
			headerView = inflater.inflate(R.layout.left_menu_header_night, listView, false);
		} else {
			headerView = inflater.inflate(R.layout.left_menu_header, listView, false);
		}

		popularChnView = headerView.findViewById(R.id.popularChn);
		popularChnTitle = (TextView) popularChnView.findViewById(R.id.txtTitle);
		popularChnTitle.setText(getString(R.string.main_page_channel));
		popularChnView.setOnClickListener(this);

		((ImageView) popularChnView.findViewById(R.id.go)).setImageResource(R.drawable.ch_go_h);

        // Building the header resets the selection to popular, so refreshHeader also returns the
        // highlight to popular.
        currentChannelId = "-999";
        popularChnTitle.setTextColor(getResources().getColor(R.color.content_text_hl));

        // Init hot channel
        hotChnView = headerView.findViewById(R.id.hotChn);
        hotChnTitle = (TextView) hotChnView.findViewById(R.id.txtTitle);
        hotChnTitle.setText(getString(R.string.hot_news_channel));

        ImageView imgChannelInc = (ImageView) hotChnView.findViewById(R.id.imgNewFlag);
		imgChannelInc.setImageResource(R.drawable.left_hot_icon);
        hotChnView.setOnClickListener(this);

        favoriteChnHeader = headerView.findViewById(R.id.favorite_chn);
        final TextView txtFavoriteChnTitle = (TextView) favoriteChnHeader.findViewById(R.id.txtTitle);
		txtFavoriteChnTitle.setText(R.string.profile_favorite);
        favoriteChnHeader.setOnClickListener(this);
        View historyChn = headerView.findViewById(R.id.history_chn);
        ((TextView) historyChn.findViewById(R.id.txtTitle)).setText(R.string.reading_history);
        historyChn.setOnClickListener(this);

        // Density turns the 23 dp inset into pixels; for example, a density of 2.0 gives 46 px.
        float scale = HipuApplication.getInstance().getDisplayMetrics().density;
        // The popular-selected layout: the header and popular dividers are flush, while the hot
        // divider is inset on both sides. onClick repeats this for the popular entry.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        headerDivider.setLayoutParams(params);

        View popularChnDivider = popularChnView.findViewById(R.id.divider_item_bottom);
        ViewGroup.MarginLayoutParams popularChnDividerParams = (ViewGroup.MarginLayoutParams) popularChnDivider
                .getLayoutParams();
        popularChnDividerParams.setMargins(0, 0, 0, 0);
        popularChnDivider.setLayoutParams(popularChnDividerParams);

        View hotChnDivider = hotChnView.findViewById(R.id.divider_item_bottom);
        ViewGroup.MarginLayoutParams hotChnDividerParams = (ViewGroup.MarginLayoutParams) hotChnDivider
                .getLayoutParams();
        hotChnDividerParams.setMargins((int) (23 * scale), 0, (int) (23 * scale), 0);
        hotChnDivider.setLayoutParams(hotChnDividerParams);

        // Init customized channels.
        ChannelItem[] items = AdTrackingManager.getInstance().getCachedChannels();
        if (items != null && items.length > 0) {
            ViewGroup rootView = (ViewGroup) headerView;
            int insertIndex = rootView.indexOfChild(headerView.findViewById(R.id.favorite_chn));
            CustomizedChannelClickListener itemClicklistener = new CustomizedChannelClickListener(this);
            for (ChannelItem item : items) {
                if (item != null) {
                    View channelItem;
                    if (nightMode) {
                        channelItem = inflater.inflate(R.layout.sidebar_left_channel_item_night, rootView, false);
                    } else {
                        channelItem = inflater.inflate(R.layout.sidebar_left_channel_item, rootView, false);
                    }
                    TextView txtTitle = (TextView) channelItem.findViewById(R.id.txtTitle);
                    txtTitle.setText(item.name);
                    channelItem.setClickable(true);
                    channelItem.setOnClickListener(itemClicklistener);
                    // The untagged slot holds the url and R.id.name holds the display name,
                    // both for the click listener.
                    channelItem.setTag(item.url);
                    channelItem.setTag(R.id.name, item.name);
                    insertIndex++;
                    rootView.addView(channelItem, insertIndex);
                }
            }
        }

        View myChnsTitle = headerView.findViewById(R.id.myChnsTitle);
        myChnsDivider = myChnsTitle.findViewById(R.id.divider_item_bottom);
		myChnsTitle.setOnClickListener(new EmptyClickListener(this));

        // The popular row starts out highlighted, matching currentChannelId.
        if (nightMode) {
            popularChnView.setBackgroundColor(getResources().getColor(R.color.left_menu_item_hl_bg_nt));
        } else {
            popularChnView.setBackgroundColor(getResources().getColor(R.color.left_menu_item_hl_bg));
        }

        return headerView;
    }

    /**
     * Like the other open* helpers, this creates a new uuid, records it as the application's
     * current page, passes it as the "uuid" extra and slides the new screen in from the right.
     */
    private void openMessageCenter() {
        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(uuid);
        intent.putExtra("uuid", uuid);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);

        Analytics.logEvent(getActivity(), "showMessageCenter");
    }

    /**
     * Uses the same uuid and transition pattern as openMessageCenter, logging "showProfilePage".
     */
    private void openProfilePage() {
        Intent intent = new Intent(getActivity(), ProfilePageActivity.class);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(uuid);
        intent.putExtra("uuid", uuid);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        Analytics.logEvent(getActivity(), 
                           "showProfilePage");
    }

	/**
	 * Uses the same uuid and transition pattern, opening the favorite search screen.
	 */
	private void openFavorites() {
		Intent intent = new Intent(getActivity(), FavoriteSearchActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(uuid);
		intent.putExtra("uuid", uuid);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
		Analytics.logEvent(getActivity(),
				"showFavoritePage");
	}

    /**
     * Starts the explore screen with the selected channel id, using the fragment's own
     * startActivity and no custom transition.
     */
    private void openChannelExplore() {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, XCategoryChannelListActivity.class);
        intent.putExtra("channel_id", currentChannelId);
        startActivity(intent);
    }

    final void requestChannels() {
        // The retry budget caps the total number of loads, and the flag prevents two loads from
        // running at once. onActivityResult and onResume reset or spend this budget.
        if (channelLoadRetries >= 0 && !channelsLoading) {
            channelLoadRetries--;
            // A new loader replaces the old one; onDestroy detaches the callback of whichever
            // loader is current.
            channelLoader = new ChannelLoader(channelLoadCallback);
            channelLoader.load();
            this.channelsLoading = true;
        }
    }

    /**
     * Only a SidebarHomeActivity host can be toggled; any other host is ignored.
     */
    final void toggleSidebar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SidebarHomeActivity) {
            SidebarHomeActivity sidebarActivity = (SidebarHomeActivity) activity;
            sidebarActivity.toggle();
        }
    }

    /**
     * Request code 1234 is the one onActivityResult checks for an account change.
     */
    private void startLogin() {
        Intent intent = new Intent(getActivity(), NormalLoginActivity.class);
        startActivityForResult(intent, 1234);
    }

    private void startOfflineDownload() {
        // The running flag is set before updateOfflineState so the button switches to its cancel
        // look. Every channel's progress is then zeroed before the service starts.
        OfflineManager.getInstance().setRunning(true);
        updateOfflineState();
        Toast.makeText(getActivity(), R.string.offline_download_started, Toast.LENGTH_SHORT).show();
        for (Object channel : OfflineManager.getInstance().channels) {
            ((OfflineChannel) channel).progress = 0;
        }
        Intent intent = new Intent(getActivity(), OfflineDownloadService.class);
        getActivity().startService(intent);
    }

    /**
     * Clearing the flag makes the receiver ignore later progress updates. The bar is reset to 0
     * and hidden.
     */
    private void cancelOfflineDownload() {
        OfflineManager.getInstance().setRunning(false);
        offlineProgress.setProgress(0);
        offlineProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * While running, it shows the bar and the highlighted cancel control. When idle, the bar stays
     * visible only if totalProgress is above 99 (for example 100 after a completed run), and the
     * offline label returns.
     */
    final void updateOfflineState() {
        if (OfflineManager.getInstance().isRunning()) {
            offlineProgress.setVisibility(View.VISIBLE);
            offlineTitle.setText(R.string.cancel);
            offlineTitle.setTextColor(getResources().getColor(R.color.content_text_hl));
            if (nightMode) {
                offlineIcon.setImageResource(R.drawable.btn_offline_download_night_hl);
            } else {
                offlineIcon.setImageResource(R.drawable.btn_offline_download_hl);
            }
        } else {
            if (OfflineManager.getInstance().totalProgress > 99) {
                offlineProgress.setVisibility(View.VISIBLE);
            } else {
                offlineProgress.setVisibility(View.INVISIBLE);
            }
            offlineTitle.setText(R.string.offline);
            if (nightMode) {
                offlineTitle.setTextColor(getResources().getColor(R.color.left_menu_button_night));
                offlineIcon.setImageResource(R.drawable.btn_offline_download_night);
            } else {
                offlineTitle.setTextColor(getResources().getColor(R.color.left_menu_button));
                offlineIcon.setImageResource(R.drawable.btn_offline_download);
            }
        }
    }

    public void onLeftMenuShow() {
        if (!channelsLoading) {
            requestChannels();
        }
    }

    /**
     * Refreshing the adapter lets the list redraw its selection; this needs channelAdapter, which
     * exists only after onCreateView.
     */
    public void setCurrentChannelId(String currentChannelId) {
        this.currentChannelId = currentChannelId;
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSwipeRight() {
    }

    /**
     * A left swipe on the menu toggles the sidebar; a right swipe does nothing.
     */
    @Override
    public void onSwipeLeft() {
        toggleSidebar();
    }

    @Override
    public void onAdClicked() {
    }

    /**
     * When channelsChanged is set, a load is forced. Otherwise a load starts only if nothing is
     * loading or requested and either the list is empty or the adapter shows fewer than 4 rows;
     * for example, 3 rows triggers a load.
     */
    public void onChannelMenuShown() {
        LogUtils.debug("SidebarLeftMenuFragment", "left menu on show actived");
        UserInfo userInfo = AppSession.getInstance().getCurrentUser();
        bindProfile(userInfo);

        if (AppSession.getInstance().channelsChanged) {
            requestChannels();
        } else if (!channelsLoading && !channelsRequested &&
                ((channelList != null && channelList.size() < 1) ||
                        (channelAdapter != null && channelAdapter.getCount() < 4))) {
            requestChannels();
        }
    }

    /**
     * The old header is removed before the new one is added, so the list never holds two headers.
     */
    public void refreshHeader() {
        listView.removeHeaderView(headerView);
        headerView = createHeaderView();
        listView.addHeaderView(headerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Only an OK result with AccountChanged true counts as a switch. The old
                    // account's channels are cleared and the list redrawn before the reload, then
                    // push binding and the service alarm are set up again.
                    boolean changed = data.getBooleanExtra("AccountChanged", false);
                    if (changed) {
                        UserInfo userInfo = AppSession.getInstance().getCurrentUser();
                        bindProfile(userInfo);
                        channelList.clear();
                        channelAdapter.notifyDataSetChanged();
                        requestChannels();

                        HipuApplication.getInstance().bindPushToken();
                        HipuApplication.getInstance().scheduleServiceAlarm();
                    }
                }
            }
        } else if (RequestCodes.xiaomiRequestCode == requestCode) {
            // This result goes only to the token-based handler; extras are null when no intent
            // came back.
            if (activeLoginHandler != null && activeLoginHandler instanceof XiaomiTokenLogin) {
                XiaomiTokenLogin tokenLogin = (XiaomiTokenLogin) activeLoginHandler;
                tokenLogin.onAuthResult(resultCode, data != null ? data.getExtras() : null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        FragmentActivity fragmentActivity = getActivity();
        if (view.getId() == R.id.btnSetting) {
            Intent intent = new Intent(fragmentActivity, SettingsActivity.class);
            String uuid = UUID.randomUUID().toString();
            HipuApplication.getInstance().setCurrentPage(uuid);
            intent.putExtra("uuid", uuid);
            fragmentActivity.startActivity(intent);
            fragmentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        } else if (view.getId() == R.id.btnEdit) {
            Intent intent = new Intent(getActivity(), UserChannelEditActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
            Analytics.logEvent(getActivity(), "orderCh");
        } else if (view.getId() == R.id.btnDownload) {
            // The first tap only marks the setting and opens the offline settings screen with
            // "init"; later taps start or cancel a run depending on the shared flag.
            if (!Preferences.getBoolean("offline_setting_inited", false)) {
                Preferences.putBoolean("offline_setting_inited", true);
                fragmentActivity.startActivity(new Intent(fragmentActivity, OfflineDownloadActivity.class).putExtra("init", true));
            } else if (OfflineManager.getInstance().isRunning()) {
                cancelOfflineDownload();
                Analytics.logEvent(getActivity(), "stopOfflineDL");
            } else {
                startOfflineDownload();
                Analytics.logEvent(getActivity(), "offlineDL");
            }
        } else if (view.getId() == R.id.popularChn) {
            // Selecting popular highlights its row and "go" icon and resets the hot row to plain
            // colors and a clear background.
            currentChannelId = "-999";
            switchChannel("-999", getString(R.string.main_page_channel));
            popularChnTitle.setTextColor(getResources().getColor(R.color.content_text_hl));
            ((ImageView) popularChnView.findViewById(R.id.go)).setImageResource(R.drawable.ch_go_h);
            if (nightMode) {
                popularChnView.setBackgroundColor(getResources().getColor(R.color.left_menu_item_hl_bg_nt));
                ((ImageView) hotChnView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go_nt);
                hotChnTitle.setTextColor(getResources().getColorStateList(R.color.left_menu_button_night));
                hotChnView.setBackgroundColor(0);
            } else {
                popularChnView.setBackgroundColor(getResources().getColor(R.color.left_menu_item_hl_bg));
                ((ImageView) hotChnView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go);
                hotChnTitle.setTextColor(getResources().getColorStateList(R.color.left_menu_button));
                hotChnView.setBackgroundColor(0);
            }

            // Restores the popular-selected divider layout built in createHeaderView.
            float scale = HipuApplication.getInstance().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            headerDivider.setLayoutParams(params);

            View popularChnDivider = popularChnView.findViewById(R.id.divider_item_bottom);
            ViewGroup.MarginLayoutParams popularChnDividerParams = (ViewGroup.MarginLayoutParams) popularChnDivider
                    .getLayoutParams();
            popularChnDividerParams.setMargins(0, 0, 0, 0);
            popularChnDivider.setLayoutParams(popularChnDividerParams);

            View hotChnDivider = hotChnView.findViewById(R.id.divider_item_bottom);
            ViewGroup.MarginLayoutParams hotChnDividerParams = (ViewGroup.MarginLayoutParams) hotChnDivider
                    .getLayoutParams();
            hotChnDividerParams.setMargins((int) (23 * scale), 0, (int) (23 * scale), 0);
            hotChnDivider.setLayoutParams(hotChnDividerParams);

            // The adapter refresh lets the channel rows update for the new selection.
            channelAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.hotChn) {
            // Hot selection is the mirror image of the popular branch, with the colors and icons
            // swapped.
            currentChannelId = "-998";
            switchChannel("-998", getString(R.string.hot_news_channel));
            hotChnTitle.setTextColor(getResources().getColor(R.color.content_text_hl));
            ((ImageView) hotChnView.findViewById(R.id.go)).setImageResource(R.drawable.ch_go_h);
            if (nightMode) {
                hotChnView.setBackgroundColor(getResources().getColor(R.color.left_menu_item_hl_bg_nt));
                popularChnTitle.setTextColor(getResources().getColorStateList(R.color.left_menu_button_night));
                popularChnView.setBackgroundColor(0);
                ((ImageView) popularChnView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go_nt);
            } else {
                hotChnView.setBackgroundColor(getResources().getColor(R.color.left_menu_item_hl_bg));
                popularChnTitle.setTextColor(getResources().getColorStateList(R.color.left_menu_button));
                popularChnView.setBackgroundColor(0);
                ((ImageView) popularChnView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go);
            }

            // In the hot-selected state, the header divider is inset by 23 dp on each side and
            // both entry dividers are flush.
            float scale = HipuApplication.getInstance().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
            params.setMargins((int) (23 * scale), 0, (int) (23 * scale), 0);
            headerDivider.setLayoutParams(params);

            View popularChnDivider = popularChnView.findViewById(R.id.divider_item_bottom);
            ViewGroup.MarginLayoutParams popularChnDividerParams = (ViewGroup.MarginLayoutParams) popularChnDivider
                    .getLayoutParams();
            popularChnDividerParams.setMargins(0, 0, 0, 0);
            popularChnDivider.setLayoutParams(popularChnDividerParams);

            View hotChnDivider = hotChnView.findViewById(R.id.divider_item_bottom);
            ViewGroup.MarginLayoutParams hotChnDividerParams = (ViewGroup.MarginLayoutParams) hotChnDivider
                    .getLayoutParams();
            hotChnDividerParams.setMargins(0, 0, 0, 0);
            hotChnDivider.setLayoutParams(hotChnDividerParams);
            channelAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.favorite_chn) {
            openFavorites();
        } else if (view.getId() == R.id.history_chn) {
            Intent intent = new Intent(getActivity(), ReadingHistoryActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        } else if (view.getId() == R.id.btn_explore) {
            openChannelExplore();
        } else if (view.getId() == R.id.profile_icon || view.getId() == R.id.profile_name) {
            UserInfo userInfo = AppSession.getInstance().getCurrentUser();
            if (!TextUtils.isEmpty(userInfo.username) && userInfo.username.startsWith("HG_")) {
                if (UrlWhitelistConfig.featureBEnabled) {
                    onXiaomiLogin();
                    Analytics.logEvent(getActivity(), "xiaomiLogin");
                } else {
                    startLogin();
                    Analytics.logEvent(getActivity(), "profileLogin");
                }
            } else {
                openProfilePage();
            }
        } else if (view.getId() == R.id.pushMessage) {
            openMessageCenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode is read once here, so a change needs the view to be created again.
        nightMode = HipuApplication.getInstance().nightMode;
        View view;
        if (HipuApplication.getInstance().nightMode) {
            view = inflater.inflate(R.layout.sidebar_left_menu_content_night, container, false);
        } else {
            view = inflater.inflate(R.layout.sidebar_left_menu_content, container, false);
        }

        SwipableVerticalLinearLayout leftMenuRoot = (SwipableVerticalLinearLayout) view
                .findViewById(R.id.left_menu_container);
        leftMenuRoot.setOnSwipingListener(this);

        view.findViewById(R.id.btnSetting).setOnClickListener(this);
        view.findViewById(R.id.btnDownload).setOnClickListener(this);

        view.findViewById(R.id.profile_icon).setOnClickListener(this);
        profileIcon = (ImageView) view.findViewById(R.id.profile_icon);
        profileName = (TextView) view.findViewById(R.id.profile_name);
        profileName.setOnClickListener(this);
        // The profile is bound before messageIcon is looked up, so the first bind leaves the badge
        // alone.
        UserInfo userInfo = AppSession.getInstance().getCurrentUser();
        bindProfile(userInfo);

        messageIcon = (ImageView) view.findViewById(R.id.pushMessage);
        messageIcon.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.listView);
        // This must come before createHeaderView, which sets the divider's margins.
        headerDivider = view.findViewById(R.id.header_divider);

        channelList = AppSession.getInstance().getBookedChannels().getChannels();
        headerView = createHeaderView();
        listView.addHeaderView(headerView);
        channelAdapter = new ChannelAdapter(this, getActivity());
        listView.setAdapter(channelAdapter);
        listView.setOnItemClickListener(new ChannelItemClickListener(this));

        exploreButton = view.findViewById(R.id.btn_explore);
        exploreButton.setOnClickListener(this);

        editButton = view.findViewById(R.id.btnEdit);
        editButton.setOnClickListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        offlineProgress = (ProgressBar) view.findViewById(R.id.offlineProgress);
        offlineTitle = (TextView) view.findViewById(R.id.offlineTitle);
        offlineIcon = (ImageView) view.findViewById(R.id.offlineIcon);
        // Both the progress action and the completion action reach the same receiver. It is
        // registered on the activity, and onDestroy unregisters it there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wellatro.zuqiu.offline");
        filter.addAction("com.wellatro.zuqiu.offline_complete");
        getActivity().registerReceiver(downloadReceiver, filter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is detached before the loader is dropped.
        if (channelLoader != null) {
            channelLoader.setCallback(null);
            channelLoader = null;
        }
        getActivity().unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When channels changed, only a load runs; the profile, badge and offline controls are not
        // refreshed on this path.
        if (AppSession.getInstance().channelsChanged) {
            requestChannels();
        } else {
            UserInfo userInfo = AppSession.getInstance().getCurrentUser();
            // The old uid is captured before bindProfile overwrites lastUserId. For example, if 12
            // was bound and the current uid is 34, pending channels are cleared and the view
            // switches back to popular.
            int boundUserId = lastUserId;
            bindProfile(AppSession.getInstance().getCurrentUser());

            // A uid other than the one bound before means the account switched: pending channels
            // are dropped and the view returns to popular.
            if (userInfo != null && userInfo.userId != boundUserId) {
                if (AppSession.getInstance().pendingChannels != null) {
                    AppSession.getInstance().pendingChannels.clear();
                }
                currentChannelId = "-999";
                switchChannel("-999", getString(R.string.popular_news));
            }
                LinkedList channels = AppSession.getInstance().getBookedChannels().getChannels();
                // A reload starts when the config flag is set or when either channel list is
                // missing or empty. It gets a fresh budget of 4 retries and a cleared request
                // flag.
                if (ConfigStore.get(ConfigKey.CHANNEL_LIST, false) || channels == null
                        || channelList == null || channelList.size() < 1) {
                    channelLoadRetries = 4;
                    channelsRequested = false;
                    requestChannels();
                }

            // The badge here uses the unread flag with the day drawables.
            if (AppSession.getInstance().hasUnread) {
                messageIcon.setImageResource(R.drawable.left_message_red);
            } else {
                messageIcon.setImageResource(R.drawable.left_message);
            }

            // Brings the offline button in line with a run that may have started or ended while
            // the fragment was paused.
            updateOfflineState();
        }
    }

    public void onXiaomiLogin() {
        // The account-service path is taken at most once, because it sets the preference that
        // sends later calls to the token path. It also needs the feature flag and device support.
        // Whichever handler is used is kept in activeLoginHandler so onActivityResult can forward
        // the result to it.
        boolean useOauth = Preferences.getBoolean("xiaomi_use_oauth", false);
        if (UrlWhitelistConfig.featureBEnabled && !useOauth && XiaomiAccountLogin.isServiceSupported(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            Preferences.putBoolean("xiaomi_use_oauth", true);
            XiaomiAccountLogin xiaomiAccountLogin = new XiaomiAccountLogin(getActivity());
            xiaomiAccountLogin.setCallback(loginListener);
            xiaomiAccountLogin.onAccountReady(null);
            activeLoginHandler = xiaomiAccountLogin;
        } else {
            XiaomiTokenLogin xiaomiTokenLogin = new XiaomiTokenLogin(getActivity());
            xiaomiTokenLogin.setCallback(loginListener);
            xiaomiTokenLogin.startXiaomiLogin();
            activeLoginHandler = xiaomiTokenLogin;
        }
    }

}
