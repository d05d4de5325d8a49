/*
 * Event log request posting to the ads/upload-appx-log endpoint, with no ApiCallback.
 */
package unnamed;

public class AppxLogApi extends EventLogApi {

	public AppxLogApi(RequestCallback callback) {
		super("ads/upload-appx-log", callback, null);
		reportName = "upload-appx-log";
	}

}
