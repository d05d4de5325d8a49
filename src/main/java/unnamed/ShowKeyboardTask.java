/*
 * Timer task that opens the soft keyboard for the nickname input. It first requests the keyboard
 * for that view, then toggles it forced with implicit-only hiding. As a TimerTask, it runs on the
 * timer's own thread rather than the UI thread.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.wellatro.zuqiu.ui.settings.NicknameEditActivity;

import java.util.TimerTask;

public class ShowKeyboardTask extends TimerTask {

    final NicknameEditActivity activity;

    public ShowKeyboardTask(NicknameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(NicknameEditActivity.getNicknameInput(activity), InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
