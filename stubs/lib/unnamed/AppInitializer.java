// Stand-in for the outside SDK that the app starts with its services (HipuApplication.initServices);
// there is no such service here, so starting it only records that it was started.
package unnamed;

public class AppInitializer {

	public static void start() {
		AppEventHub.log("sdk started");
	}
}
