/*
 * Handles the two buttons of the fragment's sync dialog. Left resets sync state, dismisses the
 * dialog and reloads local data. Right dismisses the dialog and starts a sync only while the
 * fragment still holds a progress dialog.
 */
package unnamed;

import android.app.Dialog;

import com.wellatro.zuqiu.ui.settings.LocalDBListFragment;

public class DialogCallback implements SimpleDialogListener {

    final LocalDBListFragment fragment;

    public DialogCallback(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftClick(Dialog dialog) {
        LocalDBListFragment.resetSyncState(this.fragment);
        LocalDBListFragment.dismissSyncDialog(this.fragment);
        fragment.loadData();
    }

    @Override
    public void onRightClick(Dialog dialog) {
        LocalDBListFragment.dismissSyncDialog(this.fragment);
        if (LocalDBListFragment.getProgressDialog(this.fragment) != null) {
            LocalDBListFragment.startSync(fragment);
        }
    }
}
