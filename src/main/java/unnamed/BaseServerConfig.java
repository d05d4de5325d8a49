/*
 * Describes one API endpoint: a path or a full URL, query parameters kept as strings, the HTTP
 * method and whether the POST body is gzipped. buildUrl joins the static base URL, the path and
 * each non-empty parameter into a query string, then appends fixed app identifiers, a version and
 * the network type. A full URL, when set, replaces all of this and is used verbatim.
 */
package unnamed;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.wellatro.zuqiu.HipuApplication;

import java.util.Map;

public class BaseServerConfig {
	private static final String TAG = BaseServerConfig.class.getSimpleName();
	/**
	 * Static, so setBaseUrl changes the base for every later request at once.
	 */
	private static String BASE_URL = "http://a1.api.example/Website/";

	public static String getBaseUrl() {
		return BASE_URL;
	}

	public static void setBaseUrl(String baseUrl) {
		BASE_URL = baseUrl;
	}

	// The server's address, and the one to try when it fails; both are the base URL here.
	public String getPrimaryUrl() {
		return BASE_URL;
	}

	public String getSecondaryUrl() {
		return BASE_URL;
	}

	protected String path = null;
	protected String fullUrl = null;
	/**
	 * Every put method stores a String, which buildUrl relies on when it casts the values back.
	 */
	private ContentValues params = new ContentValues();
	private String method = "GET";
	private int version = 1;
	private boolean gzipBody = false;

	public BaseServerConfig(String path) {
		this.path = path;
	}
	/**
	 * put convenience methods
	 * */
	public void putFloat(final String key, final float value) {
		final String s = String.valueOf(value);
		params.put(key, s);
	}

	public void putInt(final String key, final int value) {
		final String s = String.valueOf(value);
		params.put(key, s);
	}

	public void putLong(final String key, final long value) {
		final String s = String.valueOf(value);
		params.put(key, s);
	}

	public void putString(final String key, final String value) {
		params.put(key, value);
	}

	public void putBoolean(final String key, boolean value) {
		if (value == true) {
			params.put(key, "true");
		} else {
			params.put(key, "false");
		}
	}

	public void setGzipBody(boolean gzipBody) {
		this.gzipBody = gzipBody;
	}

	/**
	 * getter setter
	 * */

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMethod() {
		return method;
	}

	public void setFullUrl(String url) {
		this.fullUrl = url;
	}

	/**
	 * Always ends with ?; path user/login gives the base URL followed by user/login?.
	 */
	protected String buildBaseUrl() {
		boolean debug = (HipuApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (debug) {
		}

		if (!TextUtils.isEmpty(fullUrl)) {
			return fullUrl + "?";
		} else {
			return BASE_URL + path + "?";
		}
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String buildUrl() {
		String uri = null;
		// A full URL is returned untouched, without the fixed parameters or the network type.
		if (!TextUtils.isEmpty(fullUrl)) {
			return fullUrl;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(buildBaseUrl());

		if (params != null) {
			// Written into params itself; put replaces existing keys, so repeated builds never
			// duplicate them.
			params.put("appid", "zuqiu");
			params.put("platform", String.valueOf(1));
			params.put("cv", "2.5.2(32946:12)");

			for (Map.Entry<String, Object> entry : params.valueSet()) {
				String value =(String)entry.getValue();
				// Null or empty values are skipped, so a key whose value is an empty string is
				// left out of the URL.
				if (value == null || value.length() < 1) {
					continue;
				}
				// Values go in as stored, so callers must encode them first where needed, as
				// NicknameRequest does.
				sb.append(entry.getKey() + "=" + value + "&");
			}
		}
		sb.append("version=010904");
		sb.append("&net=");
		// Any network type other than Wi-Fi is labelled 2g.
		if (HipuApplication.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI) {
			sb.append("wifi");
		} else {
			sb.append("2g");
		}

		uri = sb.toString();
		LogUtils.debug(TAG,  "Url: \n" + uri);
		return uri;

	}

	public boolean isGzipBody() {
		return gzipBody;
	}
}
