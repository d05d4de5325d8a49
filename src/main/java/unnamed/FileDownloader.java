/*
 * Downloads a URL to a local file in a blocking call, writing first to a .tmp file and renaming it
 * on success, so the target path only ever holds a finished download.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a local file, blocking; the file appears only once it is complete.
 */
public class FileDownloader {

	public boolean download(String url, String localFile, boolean overwrite) {
		File file = new File(localFile);
		// With overwrite off, an existing file counts as success and no connection is made.
		if (!overwrite && file.exists()) {
			return true;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting fails after 8 seconds, and a stalled read after 30.
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any status but 200 fails before anything is written.
				return false;
			}
			File tmp = new File(localFile + ".tmp");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
			// The result is the rename's outcome, so a failed rename reports failure even though
			// the bytes arrived.
			return tmp.renameTo(file);
		} catch (IOException e) {
			LogUtils.warn("FileDownloader", "download failed: " + url);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
