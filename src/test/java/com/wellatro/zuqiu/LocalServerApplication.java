package com.wellatro.zuqiu;

import unnamed.BaseServerConfig;

/**
 * The app's Application, pointed at a server on this machine (-Dserver=URL) before it starts, so that
 * no run or test reaches the hosts the code names.
 */
public class LocalServerApplication extends HipuApplication {

	@Override
	public void onCreate() {
		// Set before super.onCreate(), so whatever the app builds there uses this base. Without
		// -Dserver, requests go to port 1 on this machine.
		BaseServerConfig.setBaseUrl(System.getProperty("server", "http://127.0.0.1:1/Website/"));
		super.onCreate();
	}
}
