package unnamed;

/**
 * Uses the same apiName as the profile upload.
 */
public class XiaomiLogApi extends EventLogApi {

	public XiaomiLogApi(RequestCallback callback) {
		super("ads/upload-xiaomi-log", callback, null);
		apiName = "update-info";
	}
}
