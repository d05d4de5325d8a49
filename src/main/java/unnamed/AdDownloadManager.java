/*
 * Queues ad app downloads with the platform DownloadManager, keeps a row per download in the local
 * "advertisement" table, and reports ad events with retries. The two-argument downloadApk hands
 * the ad to ResolveFileNameTask, which works out a file name in the background. It then calls
 * downloadApkWithFileName, which enqueues the download, saves the record and schedules a package
 * check. Every report method funnels into sendEventWithRetry. That method builds an event log
 * request whose RetryEventCallback calls it again on failure. The record methods all use the
 * writable or readable database from NewsCache and do nothing when it is null.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

import java.util.ArrayList;

public class AdDownloadManager {
    public static final String TAG = AdDownloadManager.class.getSimpleName();
    // Three minutes for the download and the install.
    static final long PACKAGE_CHECK_DELAY = 180000L;

    /**
     * Returns one AdInfo per row whose event is app_download_success, reading only the listed
     * columns; time and url stay unset. The list is empty when the database is missing or no row
     * matches.
     */
    public static ArrayList getSuccessfulDownloads() {
        SQLiteDatabase db = NewsCache.getReadableDatabase();
        ArrayList advertisementList = new ArrayList();
        if (db != null) {
            Cursor cursor = db.query("advertisement",
                    new String[]{"download_id", "aid", "eid", "tid", "net", "event", "template", "packageName"},
                    "event= ?", new String[]{"app_download_success"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AdInfo adInfo = new AdInfo();
                    adInfo.downloadId = cursor.getLong(0);
                    adInfo.aid = cursor.getLong(1);
                    adInfo.eid = cursor.getString(2);
                    adInfo.tid = cursor.getString(3);
                    adInfo.net = cursor.getString(4);
                    adInfo.event = cursor.getString(5);
                    adInfo.template = cursor.getInt(6);
                    adInfo.packageName = cursor.getString(7);
                    advertisementList.add(adInfo);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return advertisementList;
    }

    /**
     * Returns the first row with this download id, including its time, or null when none exists or
     * the database is unavailable.
     */
    public static AdInfo findByDownloadId(long id) {
        AdInfo adInfo = null;
        SQLiteDatabase db = NewsCache.getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.query("advertisement",
                    new String[]{"download_id", "aid", "eid", "tid", "net", "event", "template", "packageName", "time"},
                    "download_id=" + id, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                adInfo = new AdInfo();
                adInfo.downloadId = cursor.getLong(0);
                adInfo.aid = cursor.getLong(1);
                adInfo.eid = cursor.getString(2);
                adInfo.tid = cursor.getString(3);
                adInfo.net = cursor.getString(4);
                adInfo.event = cursor.getString(5);
                adInfo.template = cursor.getInt(6);
                adInfo.packageName = cursor.getString(7);
                adInfo.time = cursor.getLong(8);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return adInfo;
    }

    /**
     * Resolves a file name first, then downloads with logging and the landing flag both true.
     */
    public static void downloadApk(Context context, AdInfo adInfo) {
        resolveAndDownload(context, adInfo, true, true);
    }

    /**
     * Skips name resolution: the caller supplies the notification title and the saved file name,
     * and logging is on.
     */
    public static void downloadApk(Context context, AdInfo adInfo, String title, String fileName) {
        downloadApkWithFileName(context, adInfo, title, fileName, true);
    }

    /**
     * Does nothing unless the ad has a non-empty url; title is shown on the download and fileName
     * is the name under the public Downloads folder.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void downloadApkWithFileName(Context context, AdInfo adInfo, String title, String fileName, boolean reportLog) {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.url)) {
            String url = adInfo.url;
            // Before API 9 there is no DownloadManager, so the URL is just handed to whatever app
            // views it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } else {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(title);
                request.setDescription(adInfo.description);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                request.setVisibleInDownloadsUi(true);
                // Notification visibility can only be set from API 11 on; with
                // VISIBLE_NOTIFY_COMPLETED the notification stays after the download ends.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                try {
                    long downloadId = manager.enqueue(request);
                    LogUtils.d(TAG, "download id =" + downloadId);
                    Toast.makeText(context, R.string.begin_download, Toast.LENGTH_SHORT).show();
                    // Only the logging path records the download id, so getSuccessfulDownloads and
                    // findByDownloadId see downloads started with reportLog false only if another
                    // call saved them.
                    if (reportLog) {
                        reportEvent(adInfo, "app_start_download");
                        saveAdRecord(adInfo, "app_start_download", downloadId, true);
                        // The service looks at the download again (HipuService type 60).
                        HipuApplication.getInstance().schedulePackageCheck(downloadId, PACKAGE_CHECK_DELAY);
                    }
                } catch (Exception e) {
                    // If enqueueing throws, the URL is opened in a viewer instead; the start event
                    // is still reported, but no record is saved and no check is scheduled.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    if (reportLog) {
                        reportEvent(adInfo, "app_start_download");
                    }
                }
            }
        }
    }

    /**
     * Name resolution runs on a background thread, so this returns before the download is queued.
     */
    public static void resolveAndDownload(Context context, AdInfo adInfo, boolean reportLog, boolean reportLandingPage) {
        new ResolveFileNameTask(context, adInfo, reportLog, reportLandingPage).execute(new AdInfo[]{adInfo});
    }

    /**
     * Splash and plain events carry download id -1 and no package name, which only landing_page
     * reports use.
     */
    public static void reportSplashScreenEvent(SplashType splashType) {
        AdInfo adInfo = splashType.getAd();
        sendEventWithRetry(adInfo, "splash_screen", -1L, null, 0);
    }

    public static void reportLandingPageEvent(AdInfo adInfo, long downloadId, String packageName) {
        sendEventWithRetry(adInfo, "landing_page", downloadId, packageName, 0);
    }

    public static void reportEvent(AdInfo adInfo, String event) {
        sendEventWithRetry(adInfo, event, -1L, null, 0);
    }

    /**
     * True unless the package manager throws NameNotFoundException for the name.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        boolean installed = true;
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;

    }

    /**
     * Rewrites every row with this download id from the ad's fields, including its own net value.
     * It returns false when the database or ad is null or the update throws.
     */
    public static boolean updateAdRecord(AdInfo advertisement, long downloadId) {
        SQLiteDatabase db = NewsCache.getWritableDatabase();
        boolean result = true;
        if (db != null && advertisement != null) {
            ContentValues values = new ContentValues();
            values.put("aid", advertisement.aid);
            values.put("eid", advertisement.eid);
            values.put("tid", advertisement.tid);
            values.put("net", advertisement.net);
            values.put("event", advertisement.event);
            values.put("template", advertisement.template);
            values.put("packageName", advertisement.packageName);
            values.put("time", System.currentTimeMillis());
            try {
                // The count of updated rows is not read, so true is returned even when no row
                // matched.
                db.update("advertisement", values, "download_id" + " =? ", new String[]{String.valueOf(downloadId)});
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Inserts a new row for the event; dlManager is stored as 1 or 0. False means the database or
     * ad was null or the insert threw.
     */
    public static boolean saveAdRecord(AdInfo advertisement, String event, long downloadId, boolean dlManager) {
        boolean result = true;
        SQLiteDatabase db = NewsCache.getWritableDatabase();
        if (db != null && advertisement != null) {
            ContentValues values = new ContentValues();
            values.put("aid", advertisement.aid);
            values.put("eid", advertisement.eid);
            values.put("tid", advertisement.tid);
            // The network is taken from the application's current state at save time, not from the
            // ad.
            values.put("net", HipuApplication.getInstance().activeNetworkName);
            values.put("event", event);
            values.put("template", advertisement.template);
            values.put("packageName", advertisement.packageName);
            values.put("time", System.currentTimeMillis());
            values.put("download_id", downloadId);
            values.put("dlManager", dlManager ? 1 : 0);
            try {
                // SQLiteDatabase.insert reports most failures by returning -1 rather than
                // throwing, so true only means no exception occurred.
                db.insert("advertisement", null, values);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Removes all rows for the download id; any exception is printed and swallowed.
     */
    public static void deleteAdRecord(long downloadId) {
        SQLiteDatabase db = NewsCache.getWritableDatabase();
        if (db != null) {
            try {
                String sql = String.format("delete from %s where %s = '%d'", "advertisement", "download_id", downloadId);
                LogUtils.d(TAG, sql);
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same name resolution as the two-argument downloadApk, but passes false as the resolver's
     * last flag.
     */
    public static void downloadApkWithoutAutoStart(Context context, AdInfo adInfo) {
        resolveAndDownload(context, adInfo, true, false);
    }

    /**
     * count is the number of resends already made; reports start it at 0 and RetryEventCallback
     * raises it by one per resend.
     */
    static void sendEventWithRetry(AdInfo adInfo, String event, long downloadId, String packageName, int count) {
        RetryEventCallback callback = new RetryEventCallback(count, adInfo, event, downloadId, packageName);
        EventLogApi req;
        // The same flag as in the click listener picks which event log request type is built.
        if (UrlWhitelistConfig.featureBEnabled) {
            req = new XiaomiLogApi(callback);
        } else {
            req = new AppxLogApi(callback);
        }
        // Only landing_page reports send the download id and package name; every other event sends
        // just the ad and event name.
        if ("landing_page".equals(event)) {
            req.addLandingParams(adInfo, downloadId, packageName);
        } else {
            req.addEventParams(adInfo, event);
        }
        req.dispatch();
    }
}
