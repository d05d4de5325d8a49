/*
 * Posted after an image download finishes, to hide the slide item's progress bar on that view's
 * thread.
 */
package unnamed;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final SlideImageLoadTask task;

    HideProgressRunnable(SlideImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.item.progressBar.setVisibility(View.GONE);
    }
}
