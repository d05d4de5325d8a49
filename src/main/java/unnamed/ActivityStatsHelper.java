package unnamed;

import android.app.Activity;

/**
 * Counts the app's activities that are visible (started) and in the foreground (resumed).
 */
public class ActivityStatsHelper {

	public static final int VISIBLE = 0;

	public static final int FOREGROUND = 1;

	/**
	 * Indexed by VISIBLE (0) or FOREGROUND (1); any other state throws. Each onEnter needs a
	 * matching onExit, or the count drifts.
	 */
	private static final int[] counts = new int[2];

	public static void onEnter(Activity activity, int state) {
		counts[state]++;
		LogUtils.verbose("ActivityStats", activity.getClass().getSimpleName() + " enter " + state + ": " + counts[state]);
	}

	public static void onExit(Activity activity, int state) {
		counts[state]--;
		LogUtils.verbose("ActivityStats", activity.getClass().getSimpleName() + " exit " + state + ": " + counts[state]);
	}

	private static int pages = 0;

	// Counts the article pages shown.
	public static void recordPage() {
		// Never reset; the total appears only in the log.
		pages++;
		LogUtils.verbose("ActivityStats", "page " + pages);
	}
}
