/*
 * Background image download for one slide page that reports to its SlideViewItem. Progress strings
 * update the item's bar unless progress is hidden. The finished path is stored on the item before
 * posted runnables hide the bar and show the image. A cancelled task leaves the item untouched.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.content.SlideViewItem;

public class SlideImageLoadTask extends BaseAsyncTask {
    final SlideViewItem item;

    public SlideImageLoadTask(SlideViewItem item) {
        this.item = item;
    }

    protected void onDownloadComplete(String path) {
        if (!isCancelled()) {
            item.imagePath = path;
            item.progressBar.post(new HideProgressRunnable(this));
            item.post(new ShowImageRunnable(this));
        }
    }

    protected void setProgressValue(String... progress) {
        if (isCancelled())
            return;

        if (!item.hideProgress)
            item.progressBar.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadComplete((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (item.hideProgress)
            item.progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        setProgressValue((String[]) progress);
    }
}
