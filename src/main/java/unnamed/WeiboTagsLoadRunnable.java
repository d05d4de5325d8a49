/*
 * Deferred step that starts the guide activity's loading through
 * GuideWeiboTagsActivity.startLoading.
 */
package unnamed;

import com.wellatro.zuqiu.ui.guide.GuideWeiboTagsActivity;

public class WeiboTagsLoadRunnable implements Runnable {
    final GuideWeiboTagsActivity activity;

    public WeiboTagsLoadRunnable(GuideWeiboTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GuideWeiboTagsActivity.startLoading(activity);
    }
}
