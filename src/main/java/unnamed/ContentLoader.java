/*
 * Runs one ContentRequest as a task. start dispatches it once, and execute fetches request.url
 * over HTTP, keeps the body in request.data and writes the same bytes to the cache file named from
 * the URL and type. pause and resume gate the task through two volatile flags shared with the
 * thread that runs execute. setRequest must come first, because execute reads request.url.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Downloads a ContentRequest's URL into its data and into the image cache on disk.
 */
public class ContentLoader extends Request {
	ContentRequest request = null;
	private volatile boolean paused = false;
	private volatile boolean started = false;

	public ContentLoader(RequestCallback callback) {
		super(callback, null);
	}

	public void setRequest(ContentRequest request, boolean lowPriority) {
		this.request = request;
		request.lowPriority = lowPriority;
	}

	public void addTasks(List list, int max) {
		// The loader is queued only if it has not started, is not paused and the list is below
		// max; with max 5 and 5 entries, nothing is added.
		if (!started && !paused && list.size() < max) {
			list.add(this);
		}
	}

	public void start() {
		if (!started && !paused) {
			started = true;
			reset();
			dispatch();
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		start();
	}

	@Override
	public void execute() throws TaskAbortedException, NoNetworkException {
		// A pause seen here clears started, so a later resume can dispatch the loader again.
		if (paused) {
			started = false;
			throw new TaskAbortedException();
		}
		if (!ConnectionUtil.isConnected()) {
			// The codes used here: 3 for no connection, 2 for a non-200 status or an I/O error, 4
			// for an unknown host.
			throw new NoNetworkException(3);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.url).openConnection();
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(30000);
			// Any status other than 200, such as 206 or 404, fails the load.
			if (connection.getResponseCode() != 200) {
				throw new NoNetworkException(2);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// The read loop stops when read returns 0 or -1. An IOException skips both the data
			// and the cache write.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			in.close();
			request.data = out.toByteArray();
			// The cache file is written only after the whole body is in memory.
			DownloadChecker.writeBytes(AppStorageUtil.getCacheFileName(request.url, request.type), request.data);
		} catch (UnknownHostException e) {
			throw new NoNetworkException(4);
		} catch (IOException e) {
			throw new NoNetworkException(2);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
