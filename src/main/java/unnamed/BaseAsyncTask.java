/*
 * Downloads one URL into its cache path on a background thread, writing to a .part file first and
 * renaming it only when the body has been read to the end and the task wasn't cancelled. A file
 * already at the cache path is returned at once. On any exception the .part file is deleted and
 * the result is null.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL given to execute() into the image cache (AppStorageUtil.getCacheFilePath(url, 0)), publishing
 * the percent done as a String; the result is the file's path, or null when the download fails.
 */
public class BaseAsyncTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        String url = (String) params[0];
        String path = AppStorageUtil.getCacheFilePath(url, 0);
        if (new File(path).exists()) {
            return path;
        }
        File part = new File(path + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength is -1 when the server sends no length, and progress is then not
            // published.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int done = 0;
            for (int n; (n = in.read(buffer)) > 0 && !isCancelled();) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // The percentage uses int arithmetic, e.g. 4096 of 16384 bytes gives 25.
                    publishProgress(new String[] { String.valueOf(done * 100 / total) });
                }
            }
            out.close();
            in.close();
            return !isCancelled() && part.renameTo(new File(path)) ? path : null;
        } catch (Exception e) {
            part.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
