/*
 * Background task that works out a display and file name for an ad's APK, then starts the download
 * on the main thread. doInBackground passes the ad to resolveFileName. onPostExecute hands the
 * result to startDownload. startDownload calls AdDownloadManager only when shouldDownload is set,
 * and autoStart becomes the download's reportLog flag.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

class ResolveFileNameTask extends AsyncTask {
    private boolean autoStart;
    private AdInfo ad;
    private Context context;
    private boolean shouldDownload;

    public ResolveFileNameTask(Context context, AdInfo adInfo, boolean autoStart, boolean shouldDownload) {
        this.autoStart = autoStart;
        ad = adInfo;
        this.context = context;
        this.shouldDownload = shouldDownload;
    }

    /**
     * Precedence is: the ad's own fileName if non-empty, else a name taken from the redirect
     * Location header, else the ad's name.
     */
    protected String resolveFileName(AdInfo... ads) {
        AdInfo adInfo = ads[0];
        String fileName = null;
        if (!TextUtils.isEmpty(adInfo.url)) {
            try {
                final URL url = new URL(adInfo.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so the Location header of the first response can be
                // read.
                conn.setInstanceFollowRedirects(false);
                String location = conn.getHeaderField("Location");
                if (location == null) {
                    location = conn.getHeaderField("location");
                }

                // A Location ending in /dl/My%20App.apk gives My%20App between the last slash and
                // .apk, which decodes to My App. Without .apk the whole last segment is kept. A
                // missing header makes this line throw, and the catch leaves fileName null.
                int fileNameStart = location.lastIndexOf('/') + 1;
                int fileNameEnd = location.lastIndexOf(".apk");
                if (fileNameEnd == -1) {
                    fileNameEnd = location.length();
                }
                fileName = location.substring(fileNameStart, fileNameEnd);
                fileName = URLDecoder.decode(fileName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fileName == null) {
            fileName = adInfo.name;
        }

        if (!TextUtils.isEmpty(adInfo.fileName)) {
            fileName = adInfo.fileName;
        }
        return fileName;
    }

    /**
     * Given My App this titles the download My App and saves it as My App.apk.
     */
    protected void startDownload(String fileName) {
        if (shouldDownload) {
            AdDownloadManager.downloadApkWithFileName(context, ad, fileName, fileName + ".apk", autoStart);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return resolveFileName((AdInfo[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        String fileName = (String) o;
        startDownload(fileName);
    }
}
