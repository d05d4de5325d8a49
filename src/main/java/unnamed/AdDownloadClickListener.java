package unnamed;

import android.text.TextUtils;
import android.view.View;

class AdDownloadClickListener implements View.OnClickListener {
    final NewsListAdapter holder;
    final AdInfo ad;

    AdDownloadClickListener(NewsListAdapter holder, AdInfo ad) {
        this.holder = holder;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        String fileName = ad.name + ".apk";
        if (!TextUtils.isEmpty(ad.url)) {
            if (UrlWhitelistConfig.featureBEnabled) {
                AdDownloadManager.downloadApk(holder.listView.getContext(), ad);
            } else {
                AdDownloadManager.downloadApk(holder.listView.getContext(), ad, ad.name, fileName);
            }
        }
    }
}
