/*
 * Handles a click on an app ad's download button. When the ad has a non-empty URL, it starts an
 * APK download through AdDownloadManager, and UrlWhitelistConfig.featureBEnabled picks which of
 * two overloads is called.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

class ApkDownloadListener implements View.OnClickListener {
    final AdInfo item;
    final NewsListAdapter adapter;
    ApkDownloadListener(NewsListAdapter adapter, AdInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.listView.getContext();
        // The title plus ".apk" is passed, together with the title, only to the four-argument
        // overload, which runs when the flag is off.
        String fileName = item.title + ".apk";
        if (!TextUtils.isEmpty(item.url)) {
            if (UrlWhitelistConfig.featureBEnabled) {
                AdDownloadManager.downloadApk(adapter.listView.getContext(), item);
            } else {
                AdDownloadManager.downloadApk(adapter.listView.getContext(), item, item.title, fileName);
            }
        }
    }
}
