package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.wellatro.zuqiu.ui.content.DocFeedbackActivity;

/**
 * Opens the keyboard for the feedback text once its box has the focus.
 */
public class ShowKeyboardRunnable implements Runnable {
	final DocFeedbackActivity activity;

	public ShowKeyboardRunnable(DocFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses whichever view has focus when this runs, so it must be posted after the feedback
		// box takes focus.
		imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}
}
