package unnamed;

/**
 * Second listener a request may carry beside its RequestCallback; told when the body has run.
 */
public interface ApiCallback {

	/**
	 * Called with the request whose body has just run.
	 */
	void onExecuted(Request request);
}
