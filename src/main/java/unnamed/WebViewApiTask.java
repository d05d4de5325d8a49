/*
 * Sends a caller-supplied URL and optional body through BaseApi's HTTP handling and keeps the raw
 * text reply. Method 0 selects GET and method 1 a gzip-compressed POST. Its readAll skips JSON
 * parsing, so result stays null until onFinish fills the fallback, and the text is read through
 * getResponse. equals and hashCode compare path, body and method.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import org.json.JSONObject;

public class WebViewApiTask extends BaseApi {
	private static final String TAG = WebViewApiTask.class.getSimpleName();
	private String body = null;
	private String path = null;
	private int method = -1;
	private String response = null;

	public WebViewApiTask(String path, String body, int method,
			RequestCallback requestCallback) {
		// Runs the base constructor first. The empty-path config is then given path as its full
		// URL, so buildUrl returns it unchanged.
		this(requestCallback, null);
		request = new BaseServerConfig("");
		request.setFullUrl(path);
		this.body = body;
		this.path = path;
		this.method = method;

		// Any method value other than 0 or 1 throws.
		if (method == 0) {
			request.setMethod("GET");
		} else if (method == 1) {
			request.setMethod("POST");
			request.setGzipBody(true);
			usePost = true;
		} else {
			throw new IllegalArgumentException("This method only accept "
					+ "WebViewAPITask.GET and WebViewAPITask.POST");
		}
	}

	private WebViewApiTask(final RequestCallback requestCallback,
			final ApiCallback callback) {
		super(requestCallback, callback);
	}

	@Override
	protected void writeBody(OutputStream out) {
		// A null body writes nothing, so the POST goes out with an empty body.
		if (body != null) {
			writeGzip(out, body.getBytes());
		}
	}

	@Override
	protected void onResult(JSONObject result) {
		// Never reached, because this class's readAll does not call onResult.
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Same reading and empty-reply checks as BaseApi.readAll, but the text is kept in response
	 * instead of being parsed.
	 */
	@Override
	protected void readAll(InputStream in) throws IntValueHolder {
		final StringBuilder sb = new StringBuilder();
		try {
			final Reader reader = new BufferedReader(new InputStreamReader(in,
			"UTF-8"));
			final char[] cbuf = new char[2048];
			int read;
			do {
				read = reader.read(cbuf);
				if (read > 0) {
					sb.append(cbuf, 0, read);
				}
			} while (read > -1);

			in.close();
		} catch (Throwable t) {
			LogUtils.error(TAG, "readAll  threw an exception");
			if (sb.length() < 20) {
				throw(new IntValueHolder(ErrorCode.EMPTY_RESPONSE));
			}
			// else - just ignore. reading done.
		}

		endTime = System.currentTimeMillis();

		String whole = sb.toString();

		if (request != null) {
			LogUtils.debug(TAG, "api:  " + request.getPath()
					+ "  ++++ api reponse:\n" + whole);
		}

		if (whole == null || whole.length() < 1) {
			LogUtils.warn(TAG, "empty response occur. API:\n"
					+ request.buildUrl());
			throw(new IntValueHolder(ErrorCode.EMPTY_RESPONSE));
		}

		response = whole;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o){
			return true;
		}

		if (o == null || getClass() != o.getClass()){
			return false;
		}

		WebViewApiTask that = (WebViewApiTask) o;

		if (method != that.method) {
			return false;
		}

		if (body != null ? !body.equals(that.body) : that.body != null) {
			return false;
		}

		if (path != null ? !path.equals(that.path) : that.path != null) {
			return false;
		}
		return true;
	}

	public String getResponse() {
		return response;
	}

	@Override
	public int hashCode() {
		// Combines the same fields as equals, so equal tasks share a hash; a null body and path
		// with method 1 give 31*(31*0+0)+1 = 1.
		int result = body != null ? body.hashCode() : 0;
		result = 31 * result + (path != null ? path.hashCode() : 0);
		result = 31 * result + method;
		return result;
	}

}
