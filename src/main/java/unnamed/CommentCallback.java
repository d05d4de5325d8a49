package unnamed;

import com.wellatro.zuqiu.ui.content.AddCommentActivity;

/**
 * Hands the answer to a posted comment back to the comment editor.
 */
public class CommentCallback implements RequestCallback {
	final AddCommentActivity activity;

	public CommentCallback(AddCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onResult(Request request) {
		// The spinner and send button are restored before the result is handed on, whether or not
		// the post succeeded.
		activity.progressBar.setVisibility(android.view.View.GONE);
		activity.sendButton.setEnabled(true);
		activity.onCommentResult((CommentRequest) request);
	}

	@Override
	public void onCancel() {
	}
}
