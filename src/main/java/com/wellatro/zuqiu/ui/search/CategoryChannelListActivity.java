/*
 * Shows a category gallery above a list of channels, fills both from channel-list requests, and
 * books or unbooks channels in the session's booked set. onCreate picks a day or night layout,
 * sends the first request, then attaches the gallery and list to their adapters. Each response
 * reaches onChannelListLoaded through the callback object, which fixes the categories once,
 * selects the requested one and fills the rows. Booking and unbooking results change the session's
 * booked channels and redraw the rows, and onResume recreates the activity when the app's night
 * mode no longer matches.
 */
package com.wellatro.zuqiu.ui.search;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.AdActionListener;
import unnamed.AppSession;
import unnamed.CategoryItem;
import unnamed.ChannelClickListener;
import unnamed.ChannelDataCallback;
import unnamed.Channel;
import unnamed.CategoryListAdapter;
import unnamed.ChannelListApi;
import unnamed.CategoryListData;
import unnamed.DeleteChannelApi;
import unnamed.CreateChannelApi;
import unnamed.GalleryAdapter;
import unnamed.GalleryItemClickListener;
import unnamed.Analytics;
import unnamed.RequestCallback;
import unnamed.OpenSearchChannelClickListener;
import unnamed.TabClickListener;
import unnamed.ToastUtils;

/**
 * The static methods below expose private fields and methods to code that holds an activity
 * reference, such as the listener and adapter objects created here with this.
 */
public class CategoryChannelListActivity extends HipuBaseActivity implements AdActionListener {

    public View.OnClickListener channelClickListener = new ChannelClickListener(this);

    public RequestCallback channelDataListener = new ChannelDataCallback(this);

    /**
     * Id of the category whose channels fill the list; taken from the intent, and adopted from a
     * response when still null.
     */
    private String categoryId = null;
    /**
     * Category entries for the gallery, set once from the first successful response whose list is
     * non-empty.
     */
    private LinkedList channelCategories = null;
    /**
     * Rows for the list adapter, replaced only by responses for the current category.
     */
    private LinkedList channelItems = null;
    public View.OnClickListener tabClickListener = new TabClickListener(this);

    public BaseAdapter listAdapter = new CategoryListAdapter(this);

    private Gallery galleryView = null;
    private ListView listView = null;
    private SwipableVerticalLinearLayout swipeLayout = null;
    private ProgressBar progressBar = null;
    private View emptyTipView = null;
    private View searchBoxContainer = null;
    private View dividerLine = null;
    /**
     * Gallery position of categoryId; the loop in onChannelListLoaded counts up from its current
     * value.
     */
    private int selectedIndex = 0;
    AdapterView.OnItemClickListener galleryItemClickListener = new GalleryItemClickListener(this);
    /**
     * Replaced in onCreate by the scaled density, which also follows the user's font size setting.
     */
    private float density = HipuApplication.getInstance().getDisplayMetrics().density;
    /**
     * Row height and text size, raised to 100 and 20 in test mode and exposed through
     * getItemHeight and getTextSize.
     */
    private int itemHeight = 70;
    private float textSize = 14.0f;
    public BaseAdapter galleryAdapter = new GalleryAdapter(this);


    /**
     * Extra requests allowed while no categories have arrived, on top of the request sent from
     * onCreate.
     */
    private int retryCount = 4;

    public static int setSelectedIndex(CategoryChannelListActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    public static LinkedList getChannelItems(CategoryChannelListActivity activity) {
        return activity.channelItems;
    }

    public static LinkedList setChannelItems(CategoryChannelListActivity activity, LinkedList items) {
        activity.channelItems = items;
        return items;
    }

    private LinkedList filterChannels(LinkedList list) {
        return list;
    }

    public static void handleBookChannelResult(CategoryChannelListActivity activity, CreateChannelApi api) {
        activity.onBookChannelFinished(api);
    }

    public static void handleUnbookChannelResult(CategoryChannelListActivity activity, DeleteChannelApi api) {
        activity.onUnbookChannelFinished(api);
    }

    public static void handleChannelListResult(CategoryChannelListActivity activity, ChannelListApi api) {
        activity.onChannelListLoaded(api);
    }

    private void onBookChannelFinished(CreateChannelApi api) {
        // Both the transport status and the API result must succeed; otherwise the booked set is
        // unchanged and no toast is shown. The rows are drawn again from the booked set either way.
        if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
            // Only the first returned channel is added, and it becomes the app's last booked
            // channel; channelsChanged marks the booked set as modified.
            LinkedList list = api.getChannels();
            if (list != null && list.size() > 0) {
                Channel channel = (Channel) list.get(0);
                AppSession.getInstance().getBookedChannels().addChannel(channel);
                HipuApplication.getInstance().setLastBookedChannelId(channel.id);
                AppSession.getInstance().channelsChanged = true;
            }
            // Shown on success even when no channel came back.
            ToastUtils.showToast(this, R.string.book_channel_suc_tip);
        }
        listAdapter.notifyDataSetChanged();
    }

    private void onUnbookChannelFinished(DeleteChannelApi api) {
        // Unlike booking, the success toast needs a returned id; only the first id is removed.
        if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
            String[] channelIds = api.getDeletedChannels();
            if (channelIds != null && channelIds.length > 0) {
                AppSession.getInstance().getBookedChannels().removeChannel(channelIds[0]);
                AppSession.getInstance().channelsChanged = true;
                ToastUtils.showToast(this, R.string.unbook_channel_suc_tip);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * A successful response with no category list only shows the empty tip and returns, without a
     * retry; a failure, or a success with an empty list, falls through to the retry check at the
     * end.
     */
    private void onChannelListLoaded(ChannelListApi api) {
        if (api.getStatus().isSuccess() && api.getApiResult().isSuccess()) {
            progressBar.setVisibility(View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
            CategoryListData data = api.getData();
            if (data == null || data.categories == null) {
                emptyTipView.setVisibility(View.VISIBLE);
                return;
            }
            emptyTipView.setVisibility(View.GONE);
            // A request sent without a category makes the response's category the current one.
            if (categoryId == null) {
                categoryId = data.categoryId;
            }
            // Categories are taken from the first successful response that has some; later
            // responses never replace them or move the gallery selection.
            if (channelCategories == null || channelCategories.isEmpty()) {
                channelCategories = data.categories;
                // position of the requested category in the gallery
                Iterator iterator = channelCategories.iterator();
                // Counts entries before the first one whose id equals categoryId; a null or absent
                // id counts them all. An entry with a null id throws here.
                while (iterator.hasNext() && !((CategoryItem) iterator.next()).id.equals(categoryId)) {
                    // Example: categories A, B, C with categoryId B; A does not match and gives 1,
                    // B matches and stops, so B is selected at index 1.
                    selectedIndex++;
                }
                // an id not among them selects the first
                if (selectedIndex >= channelCategories.size())
                    selectedIndex = 0;
                galleryAdapter.notifyDataSetChanged();
                galleryView.setSelection(selectedIndex);
            }
            if (data != null && data.channels != null) {
                LinkedList list = filterChannels(data.channels);
                // A response for another category does not replace the rows but is still cached on
                // its entry below.
                if (categoryId == null || categoryId.equals(data.categoryId)) {
                    channelItems = list;
                    listAdapter.notifyDataSetChanged();
                }
                // channelCategories is non-null here, because data.categories was non-null and
                // either the list was already set or it was just assigned.
                Iterator iterator = channelCategories.iterator();
                while (iterator.hasNext()) {
                    CategoryItem category = (CategoryItem) iterator.next();
                    // Only the first entry with a matching id gets the rows; with no match they
                    // are not cached.
                    if (category.id.equals(data.categoryId)) {
                        category.channels = list;
                        break;
                    }
                }
            }
        }
        // Reached after failures as well as successes; once categories exist, no retry is sent.
        if (channelCategories == null || channelCategories.size() < 1) {
            if (retryCount > 0) {
                retryCount--;
                loadChannels(categoryId);
            } else {
                emptyTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static boolean checkChannelBooked(CategoryChannelListActivity activity, String channelId) {
        return activity.isChannelBooked(channelId);
    }

    /**
     * Checks the session's booked channels, the same set the book and unbook handlers change.
     */
    private boolean isChannelBooked(String channelId) {
        return AppSession.getInstance().getBookedChannels().contains(channelId);
    }

    public static ListView getListView(CategoryChannelListActivity activity) {
        return activity.listView;
    }

    public static String setCategoryId(CategoryChannelListActivity activity, String categoryId) {
        activity.categoryId = categoryId;
        return categoryId;
    }

    public static void requestChannels(CategoryChannelListActivity activity, String categoryId) {
        activity.loadChannels(categoryId);
    }

    public static boolean isNightMode(CategoryChannelListActivity activity) {
        return activity.nightMode;
    }

    public static int getSelectedIndex(CategoryChannelListActivity activity) {
        return activity.selectedIndex;
    }

    public static ProgressBar getProgressBar(CategoryChannelListActivity activity) {
        return activity.progressBar;
    }

    public static View getDividerLine(CategoryChannelListActivity activity) {
        return activity.dividerLine;
    }

    public static LinkedList getCategories(CategoryChannelListActivity activity) {
        return activity.channelCategories;
    }

    public static boolean isNightModeEnabled(CategoryChannelListActivity activity) {
        return activity.nightMode;
    }

    public static int getItemHeight(CategoryChannelListActivity activity) {
        return activity.itemHeight;
    }

    public static float getDensity(CategoryChannelListActivity activity) {
        return activity.density;
    }

    public static boolean isInNightMode(CategoryChannelListActivity activity) {
        return activity.nightMode;
    }

    public static float getTextSize(CategoryChannelListActivity activity) {
        return activity.textSize;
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

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays no enter animation for the screen below and slides this one out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nightMode) {
            // When the transparent status bar is applied, the window background takes the top bar
            // color for the current mode.
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.topbar_bg_nt));

        } else {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.topbar_bg));
        }

        if (nightMode) setContentView(R.layout.category_channel_list_layout_night);
        else setContentView(R.layout.category_channel_list_layout);

        density = HipuApplication.getInstance().getDisplayMetrics().scaledDensity;

        // Null when the intent has no such extra; loadChannels then sends no category.
        categoryId = getIntent().getStringExtra("categoryId");

        // The request goes out before the views below are looked up; onChannelListLoaded uses
        // those views, so its result must not be delivered before onCreate finishes.
        loadChannels(categoryId);

        galleryView = (Gallery) findViewById(R.id.gallery);
        galleryView.setAdapter(galleryAdapter);
        galleryView.setOnItemClickListener(galleryItemClickListener);

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(listAdapter);

        swipeLayout = (SwipableVerticalLinearLayout) findViewById(R.id.swipper);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        emptyTipView = findViewById(R.id.emptyTip);
        dividerLine = findViewById(R.id.dividerLine);

        searchBoxContainer = findViewById(R.id.search_box_container);
        searchBoxContainer.setOnClickListener(new OpenSearchChannelClickListener(this));

        swipeLayout.setOnSwipingListener(this);

        if (HipuApplication.getInstance().isTestMode()) {
            itemHeight = 100;
            textSize = 20;
        }
        Analytics.trackPage(this, "PageCategoryChnList");
    }

    @TargetApi(11)
    @Override
    public void onResume() {
        super.onResume();
        // recreate needs API 11, hence the version check.
        if (HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > 10) {
            nightMode = !nightMode;
            recreate();
        }
    }

    /**
     * Sends a channel-list request whose result returns through channelDataListener; a null or
     * empty id leaves the request without a category.
     */
    private void loadChannels(String categoryId) {
        ChannelListApi api = new ChannelListApi(channelDataListener);
        if (!TextUtils.isEmpty(categoryId))
            api.setCategoryId(categoryId);
        addListener(api);
        api.dispatch();
    }
}
