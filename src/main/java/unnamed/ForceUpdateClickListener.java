/*
 * Click handler for the force-update dialog's single button: any click starts the download through
 * the owning UpdateChecker.
 */
package unnamed;

import android.content.DialogInterface;

class ForceUpdateClickListener implements DialogInterface.OnClickListener
{
    final UpdateChecker owner;

    ForceUpdateClickListener(UpdateChecker owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.downloadUpdate();
    }
}
