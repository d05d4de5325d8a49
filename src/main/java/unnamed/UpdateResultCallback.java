/*
 * Handles the CheckUpdateRequest result for its UpdateChecker: it records updateInfo, chooses
 * between no action, the optional dialog and the forced dialog, and on success forwards the
 * response data to ad tracking. When a dialog opens, onCheckFinished is left to its button
 * handler.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.wellatro.zuqiu.R;

class UpdateResultCallback implements RequestCallback
{
    final UpdateChecker owner;

    UpdateResultCallback(UpdateChecker owner)
    {
        this.owner = owner;
    }

    @Override
    public void onStart(Request request)
    {

    }

    @Override
    public void onResult(Request request)
    {
        if (request instanceof CheckUpdateRequest)
        {
            // Fired on result rather than in onStart, so listeners hear of the check only once a
            // response exists.
            if (owner.listener != null)
                owner.listener.onCheckStarted();
            CheckUpdateRequest rs = (CheckUpdateRequest) request;
            if (request.getStatus().isSuccess() && rs.getApiResult().isSuccess())
            {
                owner.updateInfo = rs.getUpdateInfo();
                boolean need2Update = false;
                // Both version and URL are required; without either the result counts as no
                // update.
                if (owner.updateInfo != null && !TextUtils.isEmpty(owner.updateInfo.version) && !TextUtils.isEmpty(owner.updateInfo.url))
                {
                    need2Update = owner.isNewerVersion(owner.updateInfo.version);
                }
                if (need2Update)
                {
                    // Forced only if the flag is set and the installed version is below
                    // minVersion: installed 1.0.0, latest 1.2.0, minimum 1.1.0 gives the forced
                    // dialog, while minimum 1.0.0 gives the optional one.
                    if (owner.updateInfo.forceUpdate)
                    {
                        if (owner.isForceUpdateRequired(owner.updateInfo.minVersion))
                            owner.showForceUpdateDialog();
                        else
                            owner.showUpdateDialog();
                    }
                    else
                    {
                        owner.showUpdateDialog();
                    }
                }
                else
                {
                    if (owner.showToast)
                        Toast.makeText(owner.context, R.string.no_new_version, Toast.LENGTH_LONG).show();
                    if (owner.listener != null)
                        owner.listener.onCheckFinished();

                }
                // Runs for every successful response, whether or not an update was offered.
                AdTrackingManager.getInstance().handleConfig(rs.getApiResult().getData());
            }
            else
            {
                if (owner.showToast)
                    Toast.makeText(owner.context, R.string.operation_fail, Toast.LENGTH_SHORT).show();
                if (owner.listener != null)
                    owner.listener.onCheckFinished();
            }
        }
    }

    @Override
    public void onCancel()
    {

    }
}
