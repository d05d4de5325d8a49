package unnamed;

/**
 * Hears how a third-party authorization (the Tencent Weibo share account) ended.
 */
public interface AuthCallback {

	/**
	 * Called when the authorization succeeds.
	 */
	void onAuthSuccess();

	/**
	 * Called when the authorization does not succeed.
	 */
	void onAuthFailed();
}
