package unnamed;

/**
 * Receives a request's start and finish on the main thread, or its cancellation.
 */
public interface RequestCallback {

	void onStart(Request request);

	void onResult(Request request);

	/**
	 * Called instead of onResult, never after it, and without the request.
	 */
	void onCancel();
}
