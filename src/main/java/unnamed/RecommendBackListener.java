package unnamed;

import com.wellatro.zuqiu.ui.settings.RecommendToFriendActivity;

/**
 * Only registerTopReceiver does anything: it acts as the back action.
 */
public class RecommendBackListener implements AdActionListener {

	final RecommendToFriendActivity activity;

	public RecommendBackListener(RecommendToFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void registerTopReceiver() {
		activity.onBack(null);
	}

	@Override
	public void onAdClicked() {
		// do nothing
	}

	@Override
	public void unregisterTopReceiver() {
		// do nothing
	}
}
