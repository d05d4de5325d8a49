package unnamed;

/**
 * Thrown by a request body that could not reach the server; the code becomes the request's status.
 */
public class NoNetworkException extends Exception {

	/**
	 * dispatch() copies this into the request's status, so it should be one of the failure codes
	 * Request lists, not 0.
	 */
	public final int code;

	public NoNetworkException(int code) {
		super("request failed: " + code);
		this.code = code;
	}
}
