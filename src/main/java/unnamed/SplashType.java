package unnamed;

/**
 * Which splash screen the app shows at start.
 */
public enum SplashType {
	NONE
}
