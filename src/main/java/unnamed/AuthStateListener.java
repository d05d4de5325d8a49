package unnamed;

/**
 * Hears how a login flow ended: 0 success, -2 cancelled, other values failure.
 */
public interface AuthStateListener {

	/**
	 * Any code other than 0 or -2 counts as a failure.
	 */
	void onLoginResult(int resultCode);
}
