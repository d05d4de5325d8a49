/*
 * Runnable that recreates the reading-history activity when it runs, so the page is built again
 * from scratch.
 */
package unnamed;

import com.wellatro.zuqiu.ui.settings.ReadingHistoryActivity;

public class ReadingHistoryRecreateTask implements Runnable {

	final ReadingHistoryActivity activity;

	public ReadingHistoryRecreateTask(ReadingHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.recreate();
	}
}
