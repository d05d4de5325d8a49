/*
 * Measures each resumed period with the monotonic elapsedRealtime clock and adds it to two totals
 * kept by the application. The other lifecycle callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.wellatro.zuqiu.HipuApplication;

/**
 * Adds the time each activity spends resumed to the application's elapsed and foreground time.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

	final HipuApplication application;
	/**
	 * One field serves all activities, because the leaving activity is paused before the next one
	 * resumes, so each pause pairs with the latest resume.
	 */
	private long resumedAt = 0;

	public ActivityLifecycleTracker(HipuApplication application) {
		this.application = application;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumedAt = SystemClock.elapsedRealtime();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		long delta = SystemClock.elapsedRealtime() - resumedAt;
		HipuApplication.addElapsedDelta(application, delta);
		HipuApplication.addForegroundTime(application, delta);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
