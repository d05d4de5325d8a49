package unnamed;

/**
 * Uses the same reportName as the profile upload.
 */
public class XiaomiLogApi extends EventLogApi {

	public XiaomiLogApi(RequestCallback callback) {
		super("ads/upload-xiaomi-log", callback, null);
		reportName = "update-info";
	}
}
