package unnamed;

import com.wellatro.zuqiu.ui.settings.RecommendToFriendActivity;

/**
 * Only onSwipeRight does anything: it acts as the back action.
 */
public class RecommendBackListener implements AdActionListener {

	final RecommendToFriendActivity activity;

	public RecommendBackListener(RecommendToFriendActivity activity) {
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
