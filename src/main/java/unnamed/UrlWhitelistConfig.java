/*
 * Static feature flags plus url whitelist regexes; each pattern accepts http or https, one
 * optional alphanumeric subdomain, and any path after a slash.
 */
package unnamed;

public class UrlWhitelistConfig {

	public static final Boolean whitelistEnabled = true;
	
	public static final Boolean allUrlsEnabled = false;

	public static final Boolean islandEffectEnabled = true;

	public static boolean pushTokenPrefixEnabled = false;

	public static boolean featureBEnabled = false;

	// Regexes matching the whitelisted urls
	public static final String[] urlWhitelistPatterns = new String[] {
		"http[s]?://([a-zA-Z0-9]+\\.)?newsapp\\.example/.*",
		"http[s]?://([a-zA-Z0-9]+\\.)?newslink\\.example/.*"
	};
	
}
