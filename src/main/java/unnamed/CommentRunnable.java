/*
 * Forwards the page's comment call to the news activity's onCommentClicked, with a null view.
 */
package unnamed;

class CommentRunnable implements Runnable {
	CommentRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	final JsBridge bridge;

	@Override
	public void run() {
		this.bridge.contentLayout.newsActivity.onCommentClicked(null);
	}
}
