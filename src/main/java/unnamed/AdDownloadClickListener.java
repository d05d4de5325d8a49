/*
 * Click handler that starts downloading an ad's app when the ad has a URL. A config flag chooses
 * between the name-resolving download and a direct download titled with the ad's name.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

class AdDownloadClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;
    final AdInfo ad;

    AdDownloadClickListener(NewsListAdapter adapter, AdInfo ad) {
        this.adapter = adapter;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        // For an ad named Foo this gives Foo.apk, but only the direct path uses it.
        String fileName = ad.name + ".apk";
        if (!TextUtils.isEmpty(ad.url)) {
            if (UrlWhitelistConfig.featureBEnabled) {
                AdDownloadManager.downloadApk(adapter.listView.getContext(), ad);
            } else {
                AdDownloadManager.downloadApk(adapter.listView.getContext(), ad, ad.name, fileName);
            }
        }
    }
}
