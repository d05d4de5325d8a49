/*
 * Builds one slideshow page as a FrameLayout with a fit-center ImageView under a horizontal
 * progress bar. setImageUrl notes whether the picture is already cached and starts a
 * SlideImageLoadTask for the URL, handing it this view. release cancels that task and clears the
 * picture, and showImage decodes a file into the image view.
 */
package com.wellatro.zuqiu.ui.content;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;

import unnamed.AppStorageUtil;
import unnamed.SlideImageLoadTask;

/**
 * One page of the slideshow: the picture, downloaded into the image cache, with a progress bar while it loads.
 */
public class SlideViewItem extends FrameLayout {
    public ImageView imageView;
    public ProgressBar progressBar;
    public boolean hideProgress = false;
    public boolean imageLoaded = false;
    public String imagePath = null;
    private SlideImageLoadTask task = null;

    public SlideViewItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 means progress is given in percent, from 0 to 100.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getImageView() {
        return imageView;
    }

    // A picture already in the cache is shown at once, without a progress bar.
    public void setImageUrl(String url, String docId) {
        String path = AppStorageUtil.getCacheFilePath(url, 0);
        // This is computed before the task starts, so the flag is already set when the task runs.
        hideProgress = new File(path).exists();
        // Each call replaces the field, so release cancels only the most recently started task.
        task = new SlideImageLoadTask(this);
        task.execute(url);
    }

    public void release() {
        if (task != null) {
            // true allows the running task's thread to be interrupted.
            task.cancel(true);
        }
        // Dropping the drawable lets the page stop holding its bitmap.
        imageView.setImageDrawable(null);
    }

    public static void showImage(SlideViewItem item, String path) {
        // BitmapFactory.decodeFile returns null for an unreadable or missing file, which leaves
        // the image view empty.
        item.imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
