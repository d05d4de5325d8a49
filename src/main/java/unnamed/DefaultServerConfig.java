/*
 * Server configuration that returns the same fixed base URL as both the primary and the secondary
 * endpoint, and passes null to the base configuration.
 */
package unnamed;

public class DefaultServerConfig extends BaseServerConfig {

	public DefaultServerConfig() {
		super(null);
	}

	@Override
	public String getPrimaryUrl() {
		return "http://server.example/android/";
	}

	@Override
	public String getSecondaryUrl() {
		return "http://server.example/android/";
	}

}
