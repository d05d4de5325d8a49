/*
 * Downloads the selected channels for offline reading on a background thread. For each selected
 * entry in the shared OfflineManager list it fetches the channel's news, loads the full articles,
 * can download the images and point the article HTML at the local copies, and saves the result
 * through NewsCache. Progress goes out as broadcasts whose actions match the receiver filter in
 * OfflineDownloadActivity. The running flag on OfflineManager is the shared stop signal, checked
 * between channels and between articles, and `pendingRestart` asks for one more pass after the
 * current one. onStartCommand either starts at once or, for alarm starts carrying "autoDownload",
 * first checks the clock.
 */
package com.wellatro.zuqiu.ui.offline;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;

import com.wellatro.zuqiu.HipuApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.AppStorageUtil;
import unnamed.ArticleLoader;
import unnamed.ChannelDownloader;
import unnamed.Channel;
import unnamed.ConfigKey;
import unnamed.ConfigStore;
import unnamed.DateUtil;
import unnamed.DownloadBinder;
import unnamed.DownloadChecker;
import unnamed.DownloadRunnable;
import unnamed.FileDownloader;
import unnamed.LogUtils;
import unnamed.MatchHeaderInfo;
import unnamed.NewsCache;
import unnamed.NewsFetcher;
import unnamed.NewsGroup;
import unnamed.NewsItem;
import unnamed.OfflineChannel;
import unnamed.OfflineManager;

public class OfflineDownloadService extends Service {
    private static final String logTag = OfflineDownloadService.class.getSimpleName();
    private final IBinder binder = new DownloadBinder(this);

    /**
     * Taken from OfflineManager in onCreate, so it is the same shared object the activity edits.
     */
    OfflineManager channelCache = null;
    /**
     * Number of channels processed in this pass, whether or not their fetch succeeded;
     * publishProgress uses it with `selectedChannelCount` to compute the overall percentage.
     */
    int completedChannels = 0;
    int selectedChannelCount = 0;
    /**
     * The entry being downloaded; publishProgress writes its per-channel progress here.
     */
    OfflineChannel currentChannel = null;

    /**
     * Replaced for each channel; holds the Channel being fetched and its progress from 0 to 100.
     */
    ChannelDownloader channelDownloader = null;

    int maxRetries = 3;

    /**
     * True for alarm-started runs; it makes a missing network end the run without the failure
     * broadcast.
     */
    boolean autoDownload = false;

    /**
     * Overall progress is (completedChannels * 100 + progress) / selectedChannelCount with integer
     * division. With 3 selected, 1 completed and the current channel at 40, that is (100 + 40) / 3
     * = 46. Each caller shown passes channelDownloader.progress, except the final 999.
     */
    private void publishProgress(int progress) {
        int intProgress = 0;
        Intent intent = null;
        if (selectedChannelCount > 0) {
            intProgress = (completedChannels * 100 + progress) / selectedChannelCount;
        }
        channelCache.totalProgress = intProgress;
        // 999 marks the end of the whole download run
        if (progress == 999) {
            intent = new Intent("com.wellatro.zuqiu.offline_complete");
            intent.putExtra("finished", true);
            intent.putExtra("reason", 0);
            // The completion broadcast always reports a total of 100, whatever the formula gave.
            intProgress = 100;

            LogUtils.error(logTag, "offline download finished!");
        } else {
            intent = new Intent("com.wellatro.zuqiu.offline");
            currentChannel.progress = progress;
            intent.putExtra("chnId", currentChannel.channelId);
            intent.putExtra("progress", channelDownloader.progress);
        }

        intent.putExtra("totalProgress", intProgress);

        sendBroadcast(intent);
    }

    /**
     * Runs the whole download on the calling thread.
     */
    public static void downloadAllChannelsFor(OfflineDownloadService service) {
        service.downloadAllChannels();
    }

    /**
     * Scales the image so it covers 180x120 and then crops the centre. An 800x600 image has ratio
     * 0.75 > 0.667, so the scale is 800/180 = 4.44 and the height 135; cropping starts at y = 7. A
     * 600x200 image scales to 360x120 and is cropped from x = 90. If rounding leaves the scaled
     * side short, it is simply resized to 180x120.
     */
    private void saveThumbnail(String imageUrl, String localFile, String newsId) {
        Bitmap bitmap = BitmapFactory.decodeFile(localFile);
        if (bitmap != null) {
            int originalHeight = bitmap.getHeight();
            int originalWidth = bitmap.getWidth();

            float originalRatio = (float) originalHeight / (float) originalWidth;
            int thumbnailWidth = 180;
            int thumbnailHeight = 120;
            float thumbnailRatio = (float) thumbnailHeight / (float) thumbnailWidth;

            boolean higherRatio = originalRatio > thumbnailRatio;

            if (higherRatio) {
                float scale = (float) originalWidth / (float) (thumbnailWidth);
                int scaledHeight = (int) (originalHeight / scale);

                if (scaledHeight < thumbnailHeight) {
                    thumbnailWidth = 180;
                    thumbnailHeight = 120;
                } else {
                    thumbnailWidth = 180;
                    thumbnailHeight = scaledHeight;
                }
            } else {
                float scale = (float) originalHeight / (float) (thumbnailHeight);
                int scaledWidth = (int) (originalWidth / scale);

                if (scaledWidth < thumbnailWidth) {
                    thumbnailWidth = 180;
                    thumbnailHeight = 120;
                } else {
                    thumbnailWidth = scaledWidth;
                    thumbnailHeight = 120;

                }
            }
            float x = 0, y = 0;

            if (thumbnailHeight > 120) {
                y = ((float) (thumbnailHeight - 120)) / 2;
            } else {
                x = ((float) (thumbnailWidth - 180)) / 2;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumbnailHeight, false);
            bitmap = Bitmap.createBitmap(bitmap, (int) x, (int) y, 180, 120);
            // The JPEG is written under a cache name derived from the image URL, the same URL
            // cacheArticleImages passes for the file.
            String cacheFile = AppStorageUtil.getCacheFileName(imageUrl, 3);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            DownloadChecker.writeBytes(cacheFile, bos.toByteArray());
        }
    }

    /**
     * Collects article ids from the channel list: plain items (type 0) by their own id, group
     * cards (type 2) by each child's id, and any other type is skipped. The articles are loaded
     * with up to three attempts, then either prefixed as text-only or given images, and saved.
     * Returns false only when loading fails or yields no list; a stop during image work still
     * returns true.
     */
    private boolean processNewsList(LinkedList list) {
        ArticleLoader articleLoader = new ArticleLoader();
        int itemCount = list.size();
        int imageProgress = 0;
        // Type 2 entries are groups that can hold several articles; the array starts at twice the
        // item count and grows when a group fills it.
        String[] articleIds = new String[2 * itemCount];
        int idCount = 0;

        for (int j = 0; j < itemCount; j++) {
            // A stop request ends id collection early, and only the ids gathered so far are
            // loaded.
            if (!channelCache.isRunning()) {
                break;
            }

            NewsItem item = (NewsItem) list.get(j);
            int itemType = item.displayType;
            if (itemType == 2) {
                MatchHeaderInfo header = item.card;
                if (header instanceof NewsGroup) {
                    LinkedList items = ((NewsGroup) header).getItems();
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        NewsItem bigItem = (NewsItem) iterator.next();
                        if (idCount == articleIds.length)
                            articleIds = Arrays.copyOf(articleIds, 2 * idCount);
                        articleIds[idCount++] = bigItem.docId;
                    }
                }
            } else if (itemType == 0) {
                if (idCount == articleIds.length)
                    articleIds = Arrays.copyOf(articleIds, 2 * idCount);
                articleIds[idCount++] = item.docId;
            }
        }

        int retryCount = 3;
        boolean articleFetched = false;

        while (retryCount > 0 && !articleFetched) {
            articleFetched = articleLoader.loadArticles(articleIds);
            retryCount--;
        }

        if (!articleFetched) {
            return false;
        }

        LinkedList articles = articleLoader.getArticles();
        if (articles == null) {
            return false;
        }

        int index = 0;
        int articleCount = articles.size();
        // The "[OFFLINE]" or "[OFFLINE_IMAGE]" prefix on the content marks which form was saved.
        if (!HipuApplication.getInstance().offlineWithImage) {
            for (int i = 0; i < articleCount; i++) {
                NewsItem newsItem = (NewsItem) articles.get(i);
                newsItem.content = "[OFFLINE]" + newsItem.content;
            }
            channelDownloader.progress = 30;
            publishProgress(channelDownloader.progress);
            NewsCache.saveNews(articles);
            channelDownloader.progress = 100;
            publishProgress(channelDownloader.progress);
        } else {
            for (int i = 0; i < articleCount; i++) {
                NewsItem newsItem = (NewsItem) articles.get(i);

                // Copies image URLs and display type from the matching top-level list item.
                // Articles taken from group children have no top-level match and keep their own
                // values.
                for (index = 0; index < itemCount; index++) {
                    NewsItem item = (NewsItem) list.get(index);
                    if (newsItem.docId != null && newsItem.docId.equals(item.docId)) {
                        // copy image urls
                        newsItem.imageUrls = item.imageUrls;
                        newsItem.displayType = item.displayType;
                        break;
                    }
                }

                if (HipuApplication.getInstance().offlineWithImage && channelCache.isRunning()) {
                    cacheArticleImages(newsItem);
                }
                // Spreads image progress over 10 to 95. With 20 articles, the first reports 10 and
                // the last 19 * 85 / 20 + 10 = 90; the save then sets 100.
                imageProgress = i * 85 / articleCount + 10;
                channelDownloader.progress = imageProgress;
                if (channelDownloader.progress > 100) {
                    channelDownloader.progress = 100;
                }
                publishProgress(channelDownloader.progress);
            }
            NewsCache.saveNews(articles);
            channelDownloader.progress = 100;
            publishProgress(channelDownloader.progress);
        }

        // A stop during this channel is reported with reason 102.
        if (!channelCache.isRunning()) {
            sendFinishedBroadcast(102);
        }

        return true;
    }

    private boolean cacheArticleImages(NewsItem newsItem) {

        JSONObject json = null;
        String contentHtml = null;
        try {
            json = new JSONObject(newsItem.content);
            if (newsItem.displayType == 3) {
                // picture articles take their image urls from the article json
                NewsItem picsItem = NewsItem.fromJson(json);
                if (picsItem != null) {
                    newsItem.imageUrls = picsItem.imageUrls;
                }
            }
            contentHtml = json.optString("content");
        } catch (JSONException e) {
            contentHtml = null;
        }

        if (!TextUtils.isEmpty(contentHtml)) {
            if (newsItem.imageUrls != null && newsItem.imageUrls.size() > 0 && channelCache.isRunning()) {
                // download images and point the content at the local files
                for (int k = 0; k < newsItem.imageUrls.size(); k++) {
                    String imageUrl = newsItem.imageUrls.get(k);
                    String localFile = AppStorageUtil.getCacheFilePath(imageUrl, 6);
                    boolean downloadSuccess = false;
                    // An image file already in the cache counts as a success and is not downloaded
                    // again, so no thumbnail is made for it here.
                    if (!new File(localFile).exists()) {
                        String url = "http://img.example/image.php?type=thumbnail_580x000&url=" + imageUrl;
                        downloadSuccess = new FileDownloader().download(url, localFile, false);
                        // save thumbnail
                        if (downloadSuccess) {
                            // Thumbnails are made for the first image, or for the first three
                            // images of a picture article (type 3).
                            if (k == 0 || (newsItem.displayType == 3 && k < 3)) {
                                saveThumbnail(newsItem.imageUrls.get(k), localFile, newsItem.docId);
                            }
                        }
                    } else {
                        downloadSuccess = true;
                    }

                    if (downloadSuccess) {
                        String localUrl = "file://" + localFile;
                        // The URL being replaced carries "&amp;" because it is searched for inside
                        // HTML. That differs from the URL the image was downloaded from.
                        String serverUrl = "http://img-old.example/image.php?type=thumbnail_580x000&amp;url=" + imageUrl;
                        if (contentHtml != null) {
                            contentHtml = contentHtml.replace(serverUrl, localUrl);
                        }
                    }
                }
            }

            try {
                json.put("content", contentHtml);
            } catch (JSONException e) {

            }
            newsItem.content = "[OFFLINE_IMAGE]" + json.toString();
            return true;
        }
        return false;
    }

    /**
     * Because the alarm fires on elapsed time, the run starts only when the wall clock is within
     * one minute of the stored start time. With 7:30 stored, diff is -1, 0 or 1 at 7:31, 7:30 and
     * 7:29, and at any other time nothing happens.
     */
    private void checkAutoDownloadTime() {
        if (HipuApplication.getInstance().offlineAutoDownload) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            int startHour = 7;
            int startMinute = 30;

            String startTime = HipuApplication.getInstance().offlineStartTime;
            if (!TextUtils.isEmpty(startTime)) {
                startHour = DateUtil.parseLeadingInt(startTime);
                startMinute = DateUtil.parseTrailingInt(startTime);
            }

            long diff = (startHour * 60 + startMinute) - (hour * 60 + minute);

            if (Math.abs(diff) < 2) {
                autoDownload = true;
                channelCache = OfflineManager.getInstance();
                // Progress is cleared so the pass does not skip channels left at 100 by an earlier
                // run.
                channelCache.setRunning(true);
                if (channelCache.channels != null) {
                    Iterator iterator = channelCache.channels.iterator();
                    while (iterator.hasNext()) {
                        OfflineChannel offlineChannel = (OfflineChannel) iterator.next();
                        offlineChannel.progress = 0;
                    }
                }
                startDownload();
            }
        }
    }

    /**
     * Reason codes sent: 0 for a normal finish (through publishProgress), 100 for no network, and
     * 102 for a stop during the run.
     */
    private void sendFinishedBroadcast(int reason) {
        Intent intent = new Intent("com.wellatro.zuqiu.offline_complete");
        intent.putExtra("finished", true);
        intent.putExtra("reason", reason);
        sendBroadcast(intent);
    }

    /**
     * Runs one pass over the cache list. Channels that are unselected or already at 100 are
     * skipped, so a repeated pass only does what is left. A stop before any selected channel sends
     * reason 102 and returns without the completion broadcast.
     */
    private void downloadAllChannels() {
        if (channelCache == null || channelCache.channels == null) {
            return;
        }

        channelCache.prepareDownload();
        int allChannelCount = channelCache.channels.size();
        selectedChannelCount = 0;
        completedChannels = 0;

        for (int i = 0; i < allChannelCount; i++) {
            OfflineChannel offlineChannel = (OfflineChannel) channelCache.channels.get(i);
            if (offlineChannel.selected) {
                selectedChannelCount++;
            }
        }
        // Kept at least 1 so publishProgress never divides by zero when nothing is selected.
        if (selectedChannelCount < 1) {
            selectedChannelCount = 1;
        }
        for (int i = 0; i < allChannelCount; i++) {
            currentChannel = (OfflineChannel) channelCache.channels.get(i);
            if (currentChannel.selected && currentChannel.progress != 100) {
                if (!channelCache.isRunning()) {
                    sendFinishedBroadcast(102);
                    return;
                }

                Channel chn = new Channel();
                chn.id = currentChannel.channelId;

                channelDownloader = new ChannelDownloader(chn);

                if (channelDownloader.progress == 100) {
                    continue;
                }

                channelDownloader.progress = 5;
                publishProgress(channelDownloader.progress);
                boolean fetched = false;
                int retries = 3;
                // Up to three fetch attempts. The channel counts as completed even when all three
                // fail, so overall progress still advances.
                while (retries > 0 && !fetched) {
                    fetched = fetchChannelNews();
                    retries--;
                }

                if (fetched && channelCache.isRunning()) {
                    channelDownloader.progress = 100;
                    publishProgress(channelDownloader.progress);
                }

                completedChannels++;

                // The shared list can be replaced or resized by the activity during the run, so
                // the bound is read again after each channel.
                allChannelCount = channelCache.channels.size();
            }
        }

        // Runs one more full pass when a restart was requested. If that pass finishes normally, it
        // clears the running flag and sends the completion broadcast, so this outer call then
        // returns at the isRunning check below.
        if (channelCache.pendingRestart) {
            channelCache.pendingRestart = false;
            downloadAllChannels();
        }

        // A run stopped during its last channel is not reported as complete.
        if (!channelCache.isRunning()) {
            return;
        }
        channelCache.setRunning(false);
        publishProgress(999);
    }

    /**
     * Chooses the source by id: "-999" fetches 60 popular items, "-998" fetches 30 hot items, and
     * any other id fetches 30 items of that channel. The result goes into the session store that
     * each source uses, and processNewsList then handles it. Returns true only when both the fetch
     * and that processing succeed.
     */
    private boolean fetchChannelNews() {
        boolean success = false;
        NewsFetcher newsFetcher = new NewsFetcher();
        boolean fetchSuccess = false;

        if (channelDownloader.channel.id.equals("-999")) {
            fetchSuccess = newsFetcher.fetchPopular(0, 60);
            ConfigStore.markUpdated(ConfigKey.POPULAR_NEWS);
        } else if (channelDownloader.channel.id.equals("-998")) {
            fetchSuccess = newsFetcher.fetchHot(0, 30);
        } else {
            fetchSuccess = newsFetcher.fetchChannel(0, 30, channelDownloader.channel.id);
        }

        if (fetchSuccess) {
            LinkedList newsList = newsFetcher.getNews();

            if (newsList != null) {
                if (channelDownloader.channel.newsList == null) {
                    channelDownloader.channel.newsList = newsList;
                } else {
                    // An existing list object is cleared and refilled, not replaced, so other
                    // holders of that list see the new items.
                    channelDownloader.channel.newsList.clear();
                    channelDownloader.channel.newsList.addAll(newsList);
                }
                channelDownloader.progress = 5;
                publishProgress(channelDownloader.progress);

                if (channelDownloader.channel.id.equals("-999")) {
                    AppSession.getInstance().popularNewsList = newsList;
                    AppSession.getInstance().savePopularNews();
                    AppSession.getInstance().popularStale = false;
                } else if (channelDownloader.channel.id.equals("-998")) {
                    AppSession.getInstance().hotNewsCache = channelDownloader.channel.newsList;
                    AppSession.getInstance().saveHotNews();
                } else {
                    channelDownloader.channel.fetched = true;
                    AppSession.getInstance().getBookedChannels().updateChannel(channelDownloader.channel);
                }

                channelDownloader.progress = 10;
                publishProgress(channelDownloader.progress);

                LogUtils.debug(logTag, "going to fetch news list");

                success = processNewsList(newsList);
            }
        }
        return success;
    }

    /**
     * Without a network the run is marked stopped; only a manual run sends the no-network
     * broadcast, reason 100, while an alarm run ends silently. With a network, each call starts a
     * new thread.
     */
    public void startDownload() {
        if (!HipuApplication.getInstance().isNetworkAvailable()) {
            if (!autoDownload) {
                // notify the user there is no active network available.
                if (channelCache != null) {
                    channelCache.setRunning(false);
                }
                sendFinishedBroadcast(100);
            } else if (channelCache != null) {
                channelCache.setRunning(false);
            }
        } else {
            Thread t = new Thread(new DownloadRunnable(this));
            t.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(logTag, "offline service onbind called");
        if (intent != null) {
            // The activity binds without this extra, so a bind from the screen sets this to false.
            autoDownload = intent.getBooleanExtra("autoDownload", false);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        channelCache = OfflineManager.getInstance();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Analytics.trackPage(this, "DownloadService");
        LogUtils.error(logTag, "** onStart offline download service commaned called");
        // With START_STICKY the system may restart the service with a null intent; in that case
        // nothing is started.
        if (intent != null) {
            autoDownload = intent.getBooleanExtra("autoDownload", false);
            if (autoDownload) {
                checkAutoDownloadTime();
            } else {
                startDownload();
            }
        }
        return START_STICKY;
    }

};
