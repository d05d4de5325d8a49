/*
 * Uploads a profile picture to user/upload-profile as a multipart form POST, overriding execute
 * instead of using the base class's request builder. The constructor fixes the text fields, and
 * execute writes them and the file over an HttpURLConnection, then hands a 200 reply to
 * readResponse. onResult turns a parsed reply into an ApiResult and sets profileUrl. Any failure
 * in execute or onResult leaves an error result with code -1.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.os.Build;

import com.wellatro.zuqiu.HipuApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UploadProfileApi extends BaseApi {

	private static final String TAG = UploadProfileApi.class.getSimpleName();
	private Map params;
	public String profileUrl;
	private String uploadUrl = BaseServerConfig.getBaseUrl() + "user/upload-profile";
	private String filePath;

	public UploadProfileApi(String filePath, RequestCallback uiCallback, ApiCallback callback) {
		super(uiCallback, callback);
		reportName = "update-info";
		this.filePath = filePath;
		initParams();

	}

	private void initParams() {
		this.params = new HashMap();
		// Fixed text fields are sent as form parts before the file; platform is sent as the string
		// "1".
		params.put("appid", "zuqiu");
		params.put("platform", String.valueOf(1));
		params.put("version", "010904");
		// Only a wifi network is reported as wifi; every other type is sent as 2g.
		if (HipuApplication.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI) {
			params.put("net", "wifi");
		} else {
			params.put("net", "2g");
		}
	}
	
	private void setErrorResult() {
		result = new ApiResult(-1, null, null);
	}

	@Override
	protected void onResult(JSONObject jobj) {
		if (jobj == null) {
			setErrorResult();
			return;
		}

		// optString returns an empty string for a missing key, so only a status other than success
		// triggers the error result; code defaults to 0.
		int code = jobj.optInt("code");
		String profileUrl = jobj.optString("profile_url");
		String statusStr = jobj.optString("status");
		if(profileUrl == null || statusStr == null || ! statusStr.equals("success")) {
			setErrorResult();
			return;
		}
		
		result = new ApiResult(code, profileUrl, null);
		this.profileUrl = profileUrl;
	}
	
	@Override
	public void execute() {
		PrintWriter writer = null;
		HttpURLConnection httpURLConnection = null;
		OutputStream output = null;
		FileInputStream is = null;
		BufferedInputStream inputStream = null;
		LogUtils.debug(TAG, "execute");

		try {
			if (!ConnectionUtil.isConnected()) {
				throw new NoNetworkException(3);
			}

			URL url = new URL(uploadUrl );
			httpURLConnection = (HttpURLConnection) url.openConnection();
			// Connect timeout is 6 s and read timeout is 20 s.
			httpURLConnection.setConnectTimeout(6000);
			httpURLConnection.setReadTimeout(20000);
			// Android 2.2(API level 8)
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				System.setProperty("http.keepAlive", "false");
			}
			String cookie = AppSession.getInstance().getCookie();
			if (cookie != null) {
				httpURLConnection.setRequestProperty("Cookie", cookie);
			}

			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);

			// The boundary is the current time in hex; for example, 1000000000000 ms gives
			// e8d4a51000.
			String boundary = Long.toHexString(System.currentTimeMillis());

			httpURLConnection.setRequestMethod("POST");

			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			File file = new File(filePath);
			output = httpURLConnection.getOutputStream();
			// Autoflush only covers println, printf and format, so the appended text is flushed by
			// hand.
			writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"),
					true);
			for (Iterator it = params.keySet().iterator(); it.hasNext();) {
				String name = (String) it.next();
				// Each field part is a boundary line, a disposition with the field name, a content
				// type, a blank line, then the value.
				writer.append("--" + boundary).append("\r\n");
				writer.append(
						"Content-Disposition: form-data; name=\"" + name + "\"")
						.append("\r\n");
				writer.append("Content-Type: text/plain; charset=UTF-8")
						.append("\r\n");
				writer.append("\r\n");
				writer.append((CharSequence) params.get(name)).append("\r\n");
				writer.flush();
			}

			writer.append("--" + boundary).append("\r\n");
			writer.append(
					"Content-Disposition: form-data; name=\"pic\"; "
							+ "filename=\"" + file.getName() + "\"").append(
					"\r\n");
			writer.append(
					"Content-Type: "
							+ URLConnection.guessContentTypeFromName(file
									.getName())).append("\r\n");
			writer.append("Content-Transfer-Encoding: binary").append("\r\n");
			// The header text must be flushed before the raw file bytes go to the same stream;
			// otherwise the bytes would come before it.
			writer.append("\r\n").flush();
			is = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len = 0;
			// read returns -1 at end of file, which ends the copy; the bytes go straight to the
			// connection stream, bypassing the writer.
			while ((len = is.read(buffer)) > 0) {
				output.write(buffer, 0, len);
			}
			output.flush();
			writer.append("\r\n").flush();
			// The closing boundary with a trailing -- marks the end of the last part.
			writer.append("--" + boundary + "--").append("\r\n").flush();


			// A non-200 status skips readResponse and falls to the catch, which sets the error
			// result.
			if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http error");
			}
			inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
			readResponse(inputStream);

		} catch (Exception e) {
			setErrorResult();
			e.printStackTrace();
		} finally {
			// Streams are closed in separate guarded steps; closing the writer also closes the
			// connection's output stream.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (writer != null) {
				writer.close();
			}

			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
