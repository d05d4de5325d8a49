/*
 * Forwards the page's share call to the news activity's onShareClicked, with a null view.
 */
package unnamed;

class ShareRunnable implements Runnable {
	ShareRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	final JsBridge bridge;

	@Override
	public void run() {
		this.bridge.contentLayout.newsActivity.onShareClicked(null);
	}
}
