/*
 * Receives offline download broadcasts and mirrors them on the owning sidebar fragment. A finished
 * broadcast clears the shared OfflineManager running flag, refreshes the fragment's offline
 * controls and shows a toast picked by the reason code. An unfinished broadcast pushes the
 * progress, capped at 100, into the fragment's bar, but only while a run is still marked as
 * running.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class OfflineDownloadReceiver extends BroadcastReceiver {
    final SidebarLeftMenuFragment fragment;

    OfflineDownloadReceiver(SidebarLeftMenuFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("chnId");
        int progress = intent.getIntExtra("totalProgress", 0);
        boolean finished = intent.getBooleanExtra("finished", false);
        int reason = intent.getIntExtra("reason", 0);
        if (finished) {
            OfflineManager.getInstance().setRunning(false);
            fragment.updateOfflineState();
            String message = "下载失败";
            // Reason 0 is the only code that fills the bar and keeps it visible. Any code other
            // than 0, 100, 101 and 102 keeps the default message set above.
            switch (reason) {
            case 0:
                fragment.offlineProgress.setProgress(100);
                message = "下载完成";
                break;
            case 100:
                message = "当前无网络链接，离线下载取消！";
                break;
            case 101:
                message = "当前无WIFI网络，离线下载取消！";
                break;
            case 102:
                message = "离线下载已取消！";
                break;
            }

            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
            if(reason != 0){
                fragment.offlineProgress.setVisibility(View.GONE);
            }
        } else {
            // Capping keeps the bar in range; for example, 130 is shown as 100.
            if (progress > 100) {
                progress = 100;
            }
            if (OfflineManager.getInstance().isRunning()) {
                fragment.offlineProgress.setProgress(progress);
            }
        }
    }
}
