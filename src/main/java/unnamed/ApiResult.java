/*
 * Holds one API outcome for BaseApi: a numeric code, a success flag, the parsed JSON reply and a
 * reason string.
 */
package unnamed;

import org.json.JSONObject;

public class ApiResult {
	private int code = 0;
	private boolean success = false;
	private JSONObject data = null;
	private String reason = null;

	public ApiResult(int code, String reason, JSONObject data) {
		if (code == 0) {
			success = true;
			this.reason = "success";
		}
		this.code = code;
		this.reason = reason;
		this.data = data;
	}

	/**
	 * BaseApi uses this when the reply had no code field, so such a call reads as success with
	 * code 0.
	 */
	public ApiResult(JSONObject data) {
		success = true;
		this.data = data;
		code = 0;
		reason = "success";
	}

	public boolean isSuccess() {
		return success;
	}

	public JSONObject getData() {
		return data;
	}

	public int getCode() {
		return code;
	}
}
