/*
 * Handles both buttons of the optional-update dialog: only the positive one starts the download,
 * and either then reports onCheckFinished to the listener, if set.
 */
package unnamed;

import android.content.DialogInterface;

class UpdateDialogClickListener implements DialogInterface.OnClickListener
{
    final UpdateChecker owner;

    UpdateDialogClickListener(UpdateChecker owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            owner.downloadUpdate();
        }
        if (owner.listener != null)
        {
            owner.listener.onCheckFinished();
        }
    }
}
