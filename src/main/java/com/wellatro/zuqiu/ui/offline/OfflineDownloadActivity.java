/*
 * Runs the offline download screen, where the user picks channels, sets whether images are
 * fetched, and sets a daily auto-download time. onCreate builds the channel list and stores it as
 * the `channels` list of the shared `OfflineManager`, which `OfflineDownloadService` reads when it
 * downloads. The screen binds to that service in onCreate and onRestart and unbinds in onStop;
 * `downloadService` stays null until `setDownloadService` supplies it. Progress broadcasts are
 * received only between onResume and onStop. The public static helpers at the end let the separate
 * listener, adapter and connection classes reach private members.
 */
package com.wellatro.zuqiu.ui.offline;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.widgets.SwipableVerticalLinearLayout;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.AdActionListener;
import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.AutoTimeClickListener;
import unnamed.Channel;
import unnamed.ChannelLoader;
import unnamed.DownloadReceiver;
import unnamed.DownloadServiceConnection;
import unnamed.DateUtil;
import unnamed.LogUtils;
import unnamed.OfflineChannel;
import unnamed.OfflineChannelAdapter;
import unnamed.OfflineChannelClickListener;
import unnamed.OfflineChannelLoadCallback;
import unnamed.OfflineManager;
import unnamed.Preferences;
import unnamed.Request;
import unnamed.RequestCallback;
import unnamed.TimeChangedListener;
import unnamed.TimeConfirmListener;

public class OfflineDownloadActivity extends HipuBaseActivity implements AdActionListener {
    TextView titleText = null;
    public Button startButton = null;
    public ListView listView = null;
    /**
     * The two fixed news entries followed by one entry per subscribed channel. buildChannelList
     * assigns this same list to `channelCache.channels`, so selection and progress set here are
     * what the service reads.
     */
    public LinkedList channelList = null;
    /**
     * Booked channels from the app session; when null or empty, onCreate starts a loader to fetch
     * them.
     */
    public LinkedList subscribedChannels = null;
    RequestCallback downloadCallback = new OfflineChannelLoadCallback(this);
    public OfflineManager channelCache = null;

    public View headerView = null;

    /**
     * Flipped only by onSelectAll, so it shows the last state of that button, not whether each row
     * happens to be selected.
     */
    boolean allSelected = false;

    int unusedCounter = 0;
    /**
     * Read from the "init" extra; when true, leaving the screen starts a download if none is
     * running.
     */
    boolean startOnExit = false;

    public View.OnClickListener clickListener = new OfflineChannelClickListener(this);

    public BaseAdapter adapter = new OfflineChannelAdapter(this);

    BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    public AlertDialog timeDialog = null;
    TimePicker timePicker = null;

    public String defaultTime = "7:30";

    /**
     * Null until set through setDownloadService and cleared again in onStop; onStart falls back to
     * startService while it is null.
     */
    private OfflineDownloadService downloadService = null;

    ServiceConnection serviceConnection = new DownloadServiceConnection(this);

    private void setToggleImage(ImageView imageView, boolean on) {
        if (on) {
            imageView.setImageResource(R.drawable.sync_on);
        } else {
            imageView.setImageResource(R.drawable.sync_off);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window background colour is set only when the status bar call returns true.
        if (nightMode == true) {
            if (HipuApplication.setStatusBarTransparent(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg_nt));
            }

        } else {
            if (HipuApplication.setStatusBarTransparent(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg));

            }

        }

        if (nightMode == true) {
            setContentView(R.layout.offline_download_layout_night);
        } else {
            setContentView(R.layout.offline_download_layout);
        }
        // Must follow setContentView, because every findViewById below looks in the layout set
        // here.
        startOnExit = getIntent().getBooleanExtra("init", false);

        SwipableVerticalLinearLayout swiper = (SwipableVerticalLinearLayout) findViewById(R.id.swipper);
        swiper.setOnSwipingListener(this);

        channelCache = OfflineManager.getInstance();

        subscribedChannels = AppSession.getInstance().getBookedChannels().getChannels();

        // The fetch does not delay the build below, which then holds only the two fixed entries;
        // loadChannels is the hook for building the list again.
        if (subscribedChannels == null || subscribedChannels.size() < 1) {
            fetchChannelList();
        }

        buildChannelList();

        listView = (ListView) this.findViewById(R.id.list);

        LayoutInflater inflater = LayoutInflater.from(this);

        if (nightMode == true) {
            headerView = inflater.inflate(R.layout.offline_setting_header_night, listView, false);
        } else {
            headerView = inflater.inflate(R.layout.offline_setting_header, listView, false);
        }

        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);

        ImageView toggleImage = (ImageView) headerView.findViewById(R.id.toggleImage);
        setToggleImage(toggleImage, HipuApplication.getInstance().offlineWithImage);

        ImageView autoToggleImageView = (ImageView) headerView.findViewById(R.id.toggleAutoDownload);
        setToggleImage(autoToggleImageView, HipuApplication.getInstance().offlineAutoDownload);

        updateAutoTimeView();

        startButton = (Button) this.findViewById(R.id.btnStart);
        // The shared OfflineManager can still be running from an earlier visit, so the button
        // opens in its stop state.
        if (channelCache.isRunning() == true) {
            startButton.setText(R.string.stop);
        }

        listView.setAdapter(adapter);

        updateSelectAllView();

        // BIND_AUTO_CREATE creates the service if needed, but binding does not call
        // onStartCommand, so this starts no download by itself.
        bindService(new Intent(this, OfflineDownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        Analytics.trackPage(this, "PageOffDownload");
    }

    /**
     * Shows the saved start time. Only while auto download is on does it get the highlight colour
     * and a click listener, so the time can be edited only then.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateAutoTimeView() {
        if (headerView != null) {

            TextView timeView = (TextView) headerView.findViewById(R.id.txtAutoTime);
            timeView.setText(HipuApplication.getInstance().offlineStartTime);
            if (HipuApplication.getInstance().offlineAutoDownload) {

                if (nightMode) {
                    timeView.setTextColor(getResources().getColor(R.color.content_text_hl_nt));
                } else {
                    timeView.setTextColor(getResources().getColor(R.color.content_text_hl));
                }
                timeView.setOnClickListener(new AutoTimeClickListener(this));
            } else {

                if (nightMode) {
                    timeView.setTextColor(getResources().getColor(R.color.content_other_text_nt));
                } else {
                    timeView.setTextColor(getResources().getColor(R.color.content_other_text));
                }
                timeView.setOnClickListener(null);
            }
        }
    }

    private void updateSelectAllView() {
        if (headerView != null) {
            ImageView imgView = (ImageView) headerView.findViewById(R.id.imgSelectAll);
            if (allSelected) {
                imgView.setImageResource(R.drawable.setting_download_allselect_on);
            } else {
                imgView.setImageResource(R.drawable.setting_download_allselect_off);
            }
        }
    }

    /**
     * Rebuilds `channelList` and makes it the shared cache list. Each fixed entry, "-999" for
     * popular and "-998" for hot news, is selected and added to the cache while the cache holds
     * too few entries; otherwise it copies selected and progress from the cached entry with the
     * same id. On a first run the cache is empty: size 0 adds "-999", size 1 then adds "-998", and
     * both start selected.
     */
    private void buildChannelList() {
        channelList = new LinkedList();
        OfflineChannel favNews = new OfflineChannel("-999", getString(R.string.popular_news));
        channelList.add(favNews);

        if (channelCache.channels.size() < 1) {
            channelCache.addChannel(favNews.channelId);
            favNews.selected = true;
        } else {
            OfflineChannel chn = channelCache.findChannel(favNews.channelId);
            if (chn != null) {
                favNews.selected = chn.selected;
                favNews.progress = chn.progress;
            }
        }

        OfflineChannel hotNews = new OfflineChannel("-998", getString(R.string.hot_news));
        channelList.add(hotNews);

        if (channelCache.channels.size() < 2) {
            channelCache.addChannel(hotNews.channelId);
            hotNews.selected = true;
        } else {
            OfflineChannel chn = channelCache.findChannel(hotNews.channelId);
            if (chn != null) {
                hotNews.selected = chn.selected;
                hotNews.progress = chn.progress;
            }
        }

        int index = 2;
        if (subscribedChannels != null) {
            Iterator iterator = subscribedChannels.iterator();
            while (iterator.hasNext()) {
                Channel chn = (Channel) iterator.next();
                // A subscribed channel already in the cache is reused as the same object, so its
                // selection and progress carry over; new channels start with the defaults of
                // OfflineChannel.
                OfflineChannel offlineChannel = channelCache.findChannel(chn.id);
                if (offlineChannel == null) {
                    offlineChannel = new OfflineChannel(chn.id, chn.name);
                }
                index++;
                channelList.add(offlineChannel);
            }
        }

        // Replaces the cache list wholesale, so cached entries for channels no longer subscribed
        // are dropped.
        channelCache.channels = channelList;
    }

    /**
     * The running flag is cleared first because the service's download loops poll isRunning
     * between channels and articles; that flag is what halts work already under way.
     */
    private void stopDownload() {
        channelCache.setRunning(false);
        Intent intent = new Intent(this, OfflineDownloadService.class);
        stopService(intent);
        startButton.setText(R.string.start);
    }

    private void fetchChannelList() {
        ChannelLoader channelLoader = new ChannelLoader(downloadCallback);
        // The loader is registered as a listener so it can later be removed through
        // removeListenerFor.
        addListener(channelLoader);
        channelLoader.load();
    }

    private void showTimePicker() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.offline_time_picker, null);
        timePicker = (TimePicker) v.findViewById(R.id.timePicker1);

        String timeText = HipuApplication.getInstance().offlineStartTime;

        // The stored "hour:minute" text is split by DateUtil into the hour and minute that
        // pre-fill the picker.
        timePicker.setCurrentHour(DateUtil.parseLeadingInt(timeText));
        timePicker.setCurrentMinute(DateUtil.parseTrailingInt(timeText));
        timePicker.setOnTimeChangedListener(new TimeChangedListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(OfflineDownloadActivity.this);
        builder.setTitle(HipuApplication.getInstance().offlineStartTime);
        builder.setPositiveButton(R.string.set_confirm, new TimeConfirmListener(this));

        builder.setNegativeButton(R.string.cancel, null);
        builder.setView(v);
        timeDialog = builder.create();
        timeDialog.show();
    }

    /**
     * Works out the delay from now to the next wall-clock start time, rolling to tomorrow when
     * that time has passed today. At 22:10 with a start of 7:30, the hour 7 is earlier, so it
     * becomes 31 and the delay is (31-22)*60+30-10 = 560 minutes. When the start minute equals the
     * current minute, nothing rolls over and the delay is zero.
     */
    private void scheduleAutoDownload() {
        String startTime = HipuApplication.getInstance().offlineStartTime;
        if (TextUtils.isEmpty(startTime)) {
            startTime = "7:30";
        }
        int hour = DateUtil.parseLeadingInt(startTime);
        int minute = DateUtil.parseTrailingInt(startTime);

        Calendar calendar = Calendar.getInstance();
        int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteNow = calendar.get(Calendar.MINUTE);

        if ((hour < hourNow) || (hour == hourNow && minuteNow > minute)) {
            hour += 24;
        }

        long minutes = (hour - hourNow) * 60 + minute - minuteNow;
        long milliSeconds = minutes * 60 * 1000;

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, OfflineDownloadService.class);
        intent.putExtra("autoDownload", true);
        // PendingIntent matching ignores extras, so cancelAutoDownload finds this alarm through
        // the same service component and request code 0.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);

        // The alarm runs on elapsed time and repeats every INTERVAL_DAY; when it fires, the
        // service's checkAutoDownloadTime checks the wall clock again before downloading.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, milliSeconds + SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void cancelAutoDownload() {
        LogUtils.info("offline", "stop auto download");
        Intent intent = new Intent(this, OfflineDownloadService.class);
        intent.putExtra("autoDownload", true);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * The old alarm is cancelled before a new one is set for the changed time, so only one
     * repeating alarm stays set.
     */
    private void rescheduleAutoDownload() {
        LogUtils.info("offline", "*** rescheudle Auto download");
        cancelAutoDownload();
        scheduleAutoDownload();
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
     * Flips the global auto-download flag and then updates the icon, the time row, the alarm and
     * the stored preference to match the new value.
     */
    public void onAutoDownload(View v) {
        boolean newState = !HipuApplication.getInstance().offlineAutoDownload;
        HipuApplication.getInstance().offlineAutoDownload = newState;
        ImageView imageView = (ImageView) v;
        setToggleImage(imageView, newState);

        updateAutoTimeView();

        if (HipuApplication.getInstance().offlineAutoDownload) {
            scheduleAutoDownload();
        } else {
            cancelAutoDownload();
        }

        Preferences.putBoolean("offline_auto_download", newState);
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a slide to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
        // A download the user already started is left running.
        if (startOnExit == true && !channelCache.isRunning()) {
            // The view argument is not used, so null starts a run with the current selection.
            onStart(null);
        }
    }

    /**
     * Only flips the flag and stores it; the service reads it for each channel while downloading,
     * so a change takes effect during a running download.
     */
    public void onDownloadImage(View v) {
        boolean newState = !HipuApplication.getInstance().offlineWithImage;
        HipuApplication.getInstance().offlineWithImage = newState;
        Preferences.putBoolean("offline_with_image1", newState);
        ImageView toggleImage = (ImageView) v;
        setToggleImage(toggleImage, newState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Both actions match the broadcasts that the service sends for per-channel progress and
        // for the end of a run.
        IntentFilter filter = new IntentFilter("com.wellatro.zuqiu.offline");
        filter.addAction("com.wellatro.zuqiu.offline_complete");
        registerReceiver(downloadReceiver, filter);
    }

    /**
     * Both branches reset progress to 0, because the service skips channels at progress 100; after
     * select-all, every entry is downloaded again on the next run.
     */
    public void onSelectAll(View v) {
        allSelected = !allSelected;
        boolean newState = allSelected;
        if (newState == true) {
            Iterator iterator = channelList.iterator();
            while (iterator.hasNext()) {
                OfflineChannel chn = (OfflineChannel) iterator.next();
                chn.selected = true;
                chn.progress = 0;
            }
        } else {
            Iterator iterator = channelList.iterator();
            while (iterator.hasNext()) {
                OfflineChannel chn = (OfflineChannel) iterator.next();
                chn.selected = false;
                chn.progress = 0;
            }
        }
        updateSelectAllView();
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts as a start/stop toggle, and does nothing while the cache has no channels. A start
     * clears progress, switches the button to stop, and either tells the bound service to download
     * or starts the service when none is bound.
     */
    public void onStart(View v) {
        if (channelCache.channels != null && channelCache.channels.size() >= 1) {
            if (!channelCache.isRunning()) {
                channelCache.setRunning(true);
                // A fresh start cancels any pending extra pass, which downloadAllChannels would
                // otherwise run after the current one.
                channelCache.pendingRestart = false;
                startButton.setText(R.string.stop);
                Iterator iterator = channelCache.channels.iterator();
                while (iterator.hasNext()) {
                    OfflineChannel offlineChannel = (OfflineChannel) iterator.next();
                    offlineChannel.progress = 0;
                }
                // After buildChannelList this is normally the same list as the cache list; the
                // second loop covers the case where the two differ.
                iterator = channelList.iterator();
                while (iterator.hasNext()) {
                    OfflineChannel offlineChannel = (OfflineChannel) iterator.next();
                    offlineChannel.progress = 0;
                }
                adapter.notifyDataSetChanged();
                ContentValues values = new ContentValues();
                // The count is every cached entry, selected or not.
                values.put("channelCount", String.valueOf(channelCache.channels.size()));
                values.put("allChannels", allSelected ? "true" : "false");

                Analytics.onEvent(this, "offlineDownload", "offlinedownlod", values);

                // If the service is not bound yet, it is started, which starts the download.
                if (downloadService != null) {
                    downloadService.startDownload();
                } else {
                    startService(new Intent(this, OfflineDownloadService.class));
                }

                Toast.makeText(this, R.string.offline_download_started, Toast.LENGTH_SHORT).show();
            } else {
                stopDownload();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        channelCache.release();

        unregisterReceiver(downloadReceiver);
        // unbindService throws when the connection is not bound, and that exception is swallowed
        // here. The reference is dropped with the binding; onRestart binds again.
        if (downloadService != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
            downloadService = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        bindService(new Intent(this, OfflineDownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Static hooks that give the helper classes this activity passes `this` to access to private
     * methods and fields.
     */
    public static void loadChannels(OfflineDownloadActivity activity) {
        activity.buildChannelList();
    }

    public static void removeListenerFor(OfflineDownloadActivity activity, Request request) {
        activity.removeListener(request);
    }

    public static boolean isNightMode(OfflineDownloadActivity activity) {
        return activity.nightMode;
    }

    public static void showTimePickerFor(OfflineDownloadActivity activity) {
        activity.showTimePicker();
    }

    public static void rescheduleAutoDownloadFor(OfflineDownloadActivity activity) {
        activity.rescheduleAutoDownload();
    }

    /**
     * Stores the bound service, or null, and returns the same reference to the caller.
     */
    public static OfflineDownloadService setDownloadService(OfflineDownloadActivity activity,
            OfflineDownloadService downloadService) {
        activity.downloadService = downloadService;
        return downloadService;
    }

};
