/*
 * Cancel listener for a dialog. When the dialog is cancelled, it has the fragment dismiss its
 * progress dialog, but only if the fragment still holds one.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

    final LocalDBListFragment fragment;

    public DialogCancelListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (LocalDBListFragment.getProgressDialog(fragment) != null) {
            LocalDBListFragment.dismissProgressDialog(fragment);
        }
    }
}
