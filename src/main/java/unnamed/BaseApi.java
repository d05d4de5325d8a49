/*
 * Runs one HTTP API call and turns the reply into an ApiResult. execute builds the URL from the
 * BaseServerConfig in request and sends the session cookie. For non-GET calls with usePost it also
 * sends a body from writeBody. A 200 reply is decompressed and passed to readResponse, whose
 * readAll parses the JSON envelope, calls the subclass's onResult on success and stores result.
 * onFinish fills a fallback result before the parent finishes.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Build;

import com.wellatro.zuqiu.HipuApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApi extends Request {

	private static final String TAG = BaseApi.class.getSimpleName();
	/**
	 * Shared by all instances and used only to sample roughly one successful call in a hundred for
	 * latency reports.
	 */
	static Random random = new Random(System.currentTimeMillis());

	/**
	 * Each subclass assigns this in its constructor; execute dereferences it without a null check.
	 */
	protected BaseServerConfig request = null;
	protected ApiResult result = null;
	/**
	 * Consulted only for non-GET methods; when false, no body is written before reading.
	 */
	protected boolean usePost = false;

	protected boolean retryOnError = false;
	protected boolean expectJson = true;
	protected boolean cancelled = false;
	protected String reportName = "unknown";

	/***
	 * Provide subclasses a common way to get the json response.
	 *
	 * */

	protected abstract void onResult(JSONObject result);

	/**
	 * constructors
	 *
	 * */

	public BaseApi(final RequestCallback requestCallback,
			final ApiCallback callback) {
		super(requestCallback, callback);
	}

	/**
	 * Hook run when execute fails before reading a reply: no connectivity, unknown host or any
	 * unexpected exception.
	 */
	protected void onError() {}

	/**
	 * getter setter
	 *
	 *
	 * */

	public void setUsePost(boolean post) {
		this.usePost = post;
	}

	public ApiResult getApiResult() {
		return result;
	}

	/**
	 * methods
	 * */

	protected void readAll(final InputStream in) throws IntValueHolder {
		// Reads the stream as UTF-8 until end of input. A read error is tolerated once at least 20
		// characters have arrived, so a cut-off but substantial body is still parsed; with fewer,
		// EMPTY_RESPONSE is thrown.
		final StringBuilder sb = new StringBuilder();
		try {
			final Reader reader = new InputStreamReader(in, "UTF-8");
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
			t.printStackTrace();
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
			LogUtils.warn(TAG, "empty response occur. API:\n" + request.buildUrl());
			throw(new IntValueHolder(ErrorCode.EMPTY_RESPONSE));
		}

		if (expectJson) {
			JSONObject json = parseJson(whole);
			String status = JsonUtils.getString(json, "status");
			int code = JsonUtils.getInt(json, "code", -1);
			String reason = JsonUtils.getString(json, "reason");
			// The subclass sees the JSON only when code is 0 or status equals success in any case.
			// Code is then forced to 0, so status success with code 7 yields code 0.
			if (code == 0 || status.equalsIgnoreCase("success")) {
				onResult(json);
				code = 0;
			}

			// A missing code reads as -1 and takes the one-argument constructor, which marks
			// success with code 0; any code of 0 or more keeps the server's reason.
			if (code > -1) {
				result = new ApiResult(code, reason, json);
			} else {
				result = new ApiResult(json);
			}
		} else {
			LogUtils.debug(TAG, "need to handle none json result");
			try {
				result = new ApiResult(parseRaw(whole), "", null);
			} catch (NoNetworkException e) {
					throw(new IntValueHolder(ErrorCode.RAW_RESULT_ERROR));
			}
		}
	}

	/**
	 * Default for subclasses that turn off expectJson without overriding this; readAll maps the
	 * exception to RAW_RESULT_ERROR.
	 */
	protected int parseRaw(String whole) throws NoNetworkException {
		// implement in subclass

		throw(new NoNetworkException(ErrorCode.NOT_IMPLEMENTED));
	}

	/**
	 * Keeps the text from the first { to the last }, so x{"a":1}y parses as {"a":1}. With no
	 * braces, substring gets -1 and 0 and throws; that and any JSON syntax error become
	 * JSON_PARSE_ERROR.
	 */
	private JSONObject parseJson(String whole) throws IntValueHolder {
		LogUtils.debug(TAG, "task finished");
		String jsonStr = null;
		boolean finished = false;
		JSONObject json = null;

		try {
			int left = whole.indexOf("{");
			int right = whole.lastIndexOf("}") + 1;
			jsonStr = whole.substring(left, right);
			try {
				json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				if (!finished) {
					throw(e);
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			throw(new IntValueHolder(ErrorCode.JSON_PARSE_ERROR));
		} catch (Exception e) {
			e.printStackTrace();
			throw(new IntValueHolder(ErrorCode.JSON_PARSE_ERROR));
		}

		return json;
	}

	/**
	 * Tries the shared scheduler up to four times with 10 ms sleeps in between, then returns
	 * whether or not a permit was acquired.
	 */
	public void waitForPermit() {
		boolean acquired = TaskScheduler.getInstance().tryAcquire(this);
		int waiting = 3;

		while (!acquired && waiting > 0) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			acquired = TaskScheduler.getInstance().tryAcquire(this);
			--waiting;
		}
	}

	/**
	 * A result code of 33 asks the application to log in, except from the two login requests
	 * themselves, so their own replies never start another login.
	 */
	protected void readResponse(final InputStream in) throws IntValueHolder {
		readAll(in);
		if ((result != null)
				&& (result.getCode() == 33)
				&& !(this instanceof AccountLoginRequest)
				&& !(this instanceof TokenLoginRequest)) {
			HipuApplication.getInstance().loginIfNeeded();
		}
	}

	/**
	 * execute calls this whenever usePost is set on a non-GET request, so such subclasses must
	 * override it.
	 */
	protected void writeBody(final OutputStream out) throws NoNetworkException {
		throw(new NoNetworkException(ErrorCode.NOT_IMPLEMENTED));
	}

	/**
	 * Compresses the whole body in memory and writes it in one call; I/O errors are only printed.
	 */
	protected void writeGzip(final OutputStream out, final byte[] body) {
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final GZIPOutputStream zipOut = new GZIPOutputStream(baos);
			zipOut.write(body);
			zipOut.close();
			final byte[] gzippedBody = baos.toByteArray();
			baos.close();

			out.write(gzippedBody);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	long startTime = 0;

	/**
	 * Set by readAll once the body is read; left at 0 when nothing was read, which suppresses the
	 * sampled latency report.
	 */
	long endTime = 0;

	/**
	 * Always throws, so execute turns any https URL into TaskAbortedException without connecting.
	 */
	@SuppressWarnings("deprecation")
	private <T extends Throwable> void rejectHttps(URL url) throws T {

		throw((T) new Exception("not realized https"));
	}

	@Override
	@SuppressWarnings("deprecation")
	public void execute() throws TaskAbortedException, NoNetworkException {

		LogUtils.info(TAG, "execute");

		AppSession.getInstance().beforeApiCall();

		// Offline calls are reported with latency -1 before failing with code 3.
		if (!ConnectionUtil.isConnected()) {
			onError();
			long latency = -1;
			String statString = String.valueOf(latency);
			ContentValues contentValues = new ContentValues();
			contentValues.put("api", reportName);
			contentValues.put("latency", statString);
			Analytics.onEvent(getContext(), "api_report", "api call", contentValues);
			throw(new NoNetworkException(3));
		}

		URL url = null;
		boolean https = false;
		try {
			String uri = request.buildUrl();
			https = uri.toLowerCase().startsWith("https://");
			uri = uri.replace(" ", "%20");
			url = new URL(uri);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw(new NoNetworkException(ErrorCode.MALFORMED_URL));
		}

		if (https) {
			try {
				rejectHttps(url);
			} catch (Exception e) {
				e.printStackTrace();
				throw(new TaskAbortedException());
			}
		} else {
			HttpURLConnection urlConnection = null;
			startTime = System.currentTimeMillis();
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(8000);
				urlConnection.setReadTimeout(30000);
				urlConnection.addRequestProperty("Accept-Encoding",
						"gzip, deflate");

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					System.setProperty("http.keepAlive", "false");
				}

				String cookie = AppSession.getInstance().getCookie();
				if (cookie != null) {
					urlConnection.setRequestProperty("Cookie",
							cookie);
				}

				BufferedInputStream in;
				// GET reads at once. Other methods write a body first only when usePost is set;
				// otherwise they read with no body sent.
				if (request.getMethod().equalsIgnoreCase("GET")) {
					 in = new BufferedInputStream(
							urlConnection.getInputStream());
				 } else {
					 if (usePost) {
							urlConnection.setDoInput(true);
							urlConnection.setDoOutput(true);
							urlConnection.setRequestMethod("POST");
							urlConnection.setUseCaches(false);
							urlConnection.setInstanceFollowRedirects(false);
							urlConnection.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded");

							if (request.isGzipBody()) {
								urlConnection.setRequestProperty(
										"Content-Encoding", "gzip");
							}

							BufferedOutputStream out = new BufferedOutputStream(
									urlConnection.getOutputStream());
							writeBody(out);
							out.flush();
							out.close();
					 }

					 in = new BufferedInputStream(
								urlConnection.getInputStream());
				 }

				// A non-200 status is only reported with its latency; result stays null, so
				// onFinish later supplies the -9999 fallback.
				int status = urlConnection.getResponseCode();
				if (status != 200) {
					// we have an error
					LogUtils.info(TAG, "http error code:" + status + "\nerror message:"
							+ urlConnection.getResponseMessage());
					long latency = System.currentTimeMillis() - startTime;

					String statString = String.valueOf(latency);
					ContentValues contentValues = new ContentValues();
					contentValues.put("api", reportName);
					contentValues.put("latency", statString);
					contentValues.put("response", String.valueOf(status));
					Analytics.onEvent(getContext(), "api_report", "api call", contentValues);
				} else {
					// gzip and deflate get the matching inflating stream; any other or missing
					// encoding is read as is.
					String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
					if (contentEncoding != null) {
						if (contentEncoding.equalsIgnoreCase("gzip")) {
							readResponse(new GZIPInputStream(in));
						} else if (contentEncoding.equalsIgnoreCase("deflate")) {
							readResponse(new InflaterInputStream(in));
						} else {
							readResponse(in);
						}
					} else {
						readResponse(in);
					}
				}
			} catch (IntValueHolder e) {
				// Read or parse failures surface as code 4 without onError; unknown hosts give 4
				// with onError, and anything else gives 2.
				LogUtils.error(TAG, "API failed by receive data or parsing json");
				throw(new NoNetworkException(4));
			} catch (UnknownHostException e) {
				onError();
				e.printStackTrace();
				throw(new NoNetworkException(4));
			} catch (Exception e) {
				onError();
				e.printStackTrace();
				throw(new NoNetworkException(2));
				// something bad happen, connection problem or readAll
				// failed
			} finally {
				urlConnection.disconnect();
			}

			// Only when nextInt returns 3 is the call reported, and only if readAll recorded
			// endTime.
			int sample = random.nextInt(100);
			if (sample == 3) {
				if (endTime > 0) {
					long latency = endTime - startTime;

					String statString = String.valueOf(latency);
					ContentValues contentValues = new ContentValues();
					contentValues.put("api", reportName);
					contentValues.put("latency", statString);
					contentValues.put("response", String.valueOf(200));
					Analytics.onEvent(getContext(), "api_report", "api call", contentValues);
				}
			}

		}

	}

	@Override
	public void onFinish() {

		// Ensures result is non-null when the parent finishes: a call that produced none gets code
		// -9999 with no reason or data.
		if (result == null) {
			result = new ApiResult(-9999, null, null);
		}

		super.onFinish();
	}

}
