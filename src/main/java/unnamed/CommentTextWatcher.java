/*
 * Connects a comment input field to AddCommentActivity. Only afterTextChanged acts: it passes the
 * edited text to refreshCountText.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.zuqiu.ui.content.AddCommentActivity;

/**
 * Recounts the characters left as the comment is typed.
 */
public class CommentTextWatcher implements TextWatcher {
	final AddCommentActivity activity;

	public CommentTextWatcher(AddCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, deletions included, so the count follows the final text.
		activity.refreshCountText(s);
	}
}
