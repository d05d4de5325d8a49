/*
 * Uploads the file at filePath as a gzipped POST body to log/upload-offline-log; setFilePath must
 * be called before the body is written.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Uploads one offline report log file, gzipped, as the POST body (log/upload-offline-log).
 */
public class LogSendTask extends BaseApi {

	String filePath = null;

	public LogSendTask(RequestCallback requestCallback) {
		super(requestCallback, null);
		request = new BaseServerConfig("log/upload-offline-log");
		request.setMethod("POST");
		request.setGzipBody(true);
		usePost = true;
		reportName = "upload-offline-log";
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	protected void writeBody(OutputStream out) throws NoNetworkException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try {
			// The whole file is read into memory before anything is sent.
			InputStream in = new FileInputStream(filePath);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0) {
				content.write(buffer, 0, read);
			}
			in.close();
		} catch (IOException e) {
			// A read failure is raised as NoNetworkException with EMPTY_RESPONSE, so it follows
			// the request's usual error path.
			throw new NoNetworkException(ErrorCode.EMPTY_RESPONSE);
		}
		// The file's bytes are gzipped as they go out.
		writeGzip(out, content.toByteArray());
	}

	@Override
	protected void onResult(JSONObject json) {
	}
}
