package unnamed;

import com.wellatro.zuqiu.ui.settings.ReadingHistoryActivity;

/**
 * Only onSwipeRight does anything: it acts as the back action.
 */
public class ReadingHistoryBackListener implements AdActionListener {

	final ReadingHistoryActivity activity;

	public ReadingHistoryBackListener(ReadingHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwipeRight() {
		activity.onBack(null);
	}

	@Override
	public void onAdClicked() {
		// do nothing
	}

	@Override
	public void onSwipeLeft() {
		// do nothing
	}
}
