/*
 * Runnable whose run passes the application it was built with to
 * HipuApplication.triggerPendingOperations.
 */
package unnamed;

import com.wellatro.zuqiu.HipuApplication;

public class AppInitTask implements Runnable {

	final HipuApplication application;

	public AppInitTask(HipuApplication application){
		this.application = application;
	}
	@Override
    public void run() {
		HipuApplication.triggerPendingOperations(application);
    }
};
