package unnamed;

/**
 * Which splash screen the app shows at start.
 */
public enum SplashType {
	/**
	 * This is the only value, so getAd always returns null.
	 */
	NONE;

	// The ad a splash screen shows; NONE shows none.
	public AdInfo getAd() {
		return null;
	}
}
