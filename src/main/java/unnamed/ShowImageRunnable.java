/*
 * Posted to the slide item after a download. It marks the item loaded and shows the image only if
 * the downloaded path is set and the file still exists; otherwise the item is left unchanged.
 */
package unnamed;

import com.wellatro.zuqiu.ui.content.SlideViewItem;

import java.io.File;

class ShowImageRunnable implements Runnable {
    final SlideImageLoadTask task;

    ShowImageRunnable(SlideImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.item.imagePath != null && new File(task.item.imagePath).exists()) {
            task.item.imageLoaded = true;
            SlideViewItem.showImage(task.item, task.item.imagePath);
        }
    }
}
