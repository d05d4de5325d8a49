/*
 * Checks for a newer app version and drives the resulting UI. checkUpdate dispatches a
 * CheckUpdateRequest whose result reaches UpdateResultCallback, which stores updateInfo here,
 * compares versions through isNewerVersion and opens the optional or forced dialog; their click
 * listeners then call downloadUpdate. Both dialogs and the download read updateInfo, so it must be
 * set before they run.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

public class UpdateChecker
{
    private static final String LOG_TAG = UpdateChecker.class.getSimpleName();

    Context context;

    DialogInterface.OnClickListener dialogClickListener = new UpdateDialogClickListener(this);

    /**
     * May be null; every caller checks before notifying it.
     */
    UpdateListener listener;

    UpdateInfo updateInfo = null;

    /**
     * When false, the no-update and failure toasts are suppressed; dialogs still show.
     */
    boolean showToast = true;

    RequestCallback resultCallback;

    public UpdateChecker(Context context, UpdateListener listener, boolean showToast)
    {
        resultCallback = new UpdateResultCallback(this);
        this.context = context;
        this.listener = listener;
        this.showToast = showToast;
    }

    /**
     * True only when versionName is strictly greater than the installed versionName, comparing up
     * to three dot-separated numeric parts after dropping any "(...)" suffix. Installed
     * "1.2.3(45)" against "1.3" compares 1=1, then 2<3, so true; "1.2" against installed "1.2.3"
     * lacks a third part and returns false. Missing package info also gives false.
     */
    final boolean isNewerVersion(String versionName)
    {
        String localVersionName = null;
        try
        {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            localVersionName = pinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        if (localVersionName != null)
        {
            // Only a parenthesis after index 0 is stripped; one at the very start leaves the
            // string unchanged.
            int pos = localVersionName.indexOf("(");
            if (pos > 0)
                localVersionName = localVersionName.substring(0, pos);
            pos = versionName.indexOf("(");
            if (pos > 0)
            {
                versionName = versionName.substring(0, pos);
            }
            String websiteVersion = versionName;
            String localVersion = localVersionName;
            String[] webVersion = new String[3];
            String[] clientVersion = new String[3];
            int i = 0;
            String[] version = localVersion.split("\\.");

            for (String v : version)
            {
                clientVersion[i] = v;
                i++;

                if (i > 2)
                {
                    break;
                }
            }
            i = 0;
            version = websiteVersion.split("\\.");
            for (String v : version)
            {
                webVersion[i] = v;
                i++;

                if (i > 2)
                {
                    break;
                }
            }
            if (clientVersion[0] != null && webVersion[0] != null)
            {
                // A non-numeric major or minor part throws NumberFormatException out of this
                // method; only the patch comparison below is wrapped in a try.
                if (Integer.valueOf(clientVersion[0]) < Integer.valueOf(webVersion[0]))
                {
                    return true;
                }
                else if (Integer.valueOf(clientVersion[0]).equals(Integer.valueOf(webVersion[0])))
                {
                    if (clientVersion[1] != null && webVersion[1] != null)
                    {
                        if (Integer.valueOf(clientVersion[1]) < Integer.valueOf(webVersion[1]))
                        {
                            return true;
                        }
                        else if (Integer.valueOf(clientVersion[1]).equals(Integer.valueOf(webVersion[1])))
                        {
                            try
                            {
                                if (clientVersion[2] != null && webVersion[2] != null)
                                {
                                    if (Integer.valueOf(clientVersion[2]) < Integer.valueOf(webVersion[2]))
                                    {
                                        return true;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both buttons share dialogClickListener, which tells them apart by the button constant; a
     * failure to show is swallowed.
     */
    final void showUpdateDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        String msg = context.getString(R.string.download_hipu_client, updateInfo.version);
        msg += "\n" + updateInfo.description;
        dialog.setTitle(R.string.find_new_version);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setNegativeButton(R.string.cancel, dialogClickListener);
        dialog.setPositiveButton(R.string.install, dialogClickListener);
        try
        {
            dialog.create().show();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * True when the installed version is older than minVersion; UpdateResultCallback uses this to
     * choose the forced dialog.
     */
    final boolean isForceUpdateRequired(String minVersion)
    {
        return isNewerVersion(minVersion);
    }

    /**
     * Does nothing without update info or URL. Below API 9 the URL opens in a viewer; otherwise
     * DownloadManager saves a fixed prefix plus the version plus ".apk" to public Downloads, so
     * version 2.1.0 gives a name ending "2.1.0.apk". An enqueue failure falls back to the viewer.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void downloadUpdate()
    {
        if (updateInfo != null)
        {
            if (updateInfo.url == null)
                return;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(updateInfo.url));
                context.startActivity(intent);
            }
            else
            {
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.url));
                request.setTitle(context.getString(R.string.app_name));
                request.setDescription(context.getString(R.string.download_hipu_client, updateInfo.version));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zuqiu" + updateInfo.version + ".apk");
                request.setVisibleInDownloadsUi(true);
                // setNotificationVisibility exists only from API 11, hence the extra version
                // check.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                try
                {
                    long downloadId = dm.enqueue(request);
                    LogUtils.debug(LOG_TAG, "download id =" + downloadId);
                    // The enqueue ID is persisted in the "update_download" preferences so it
                    // outlives this object.
                    SharedPreferences sp = HipuApplication.getInstance().getSharedPreferences("update_download", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putLong("downloadId", downloadId);
                    edit.commit();

                    Toast.makeText(context, R.string.begin_download_new_version, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.url));
                    context.startActivity(intent);
                }
            }
        }
    }


    /**
     * Offers only a positive button, wired to ForceUpdateClickListener, which never calls
     * onCheckFinished.
     */
    final void showForceUpdateDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.force_update);
        dialog.setMessage(context.getString(R.string.force_message, updateInfo.version));
        dialog.setPositiveButton(R.string.ok, new ForceUpdateClickListener(this));
        dialog.create().show();
    }

    /**
     * The outcome is delivered to resultCallback; nothing is returned here.
     */
    public void checkUpdate()
    {
        new CheckUpdateRequest(resultCallback).dispatch();
    }

}
