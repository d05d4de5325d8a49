/*
 * Scroll view that also watches for horizontal gestures: interception claims a touch once sideways
 * movement clearly outweighs vertical, and the release logic turns a fast or long rightward drag
 * into a back callback. touchState, the down coordinates and one shared VelocityTracker carry each
 * gesture from onInterceptTouchEvent into onTouchEvent, which ends it in handleTouchRelease. A
 * registered ExploreViewCallbacks receives the back, swipe-release and scroll-offset calls; with
 * none set, they are skipped.
 */
package com.wellatro.zuqiu.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;

import com.wellatro.zuqiu.HipuApplication;

import unnamed.ExploreViewCallbacks;

public class ExploreScrollView extends ScrollView {

    protected float downX, downY;
    // 0 none, 1 horizontal swipe, 2 scrolling, 3 released after a swipe
    protected int touchState = 0;
    protected int activePointerId = -1;
    protected VelocityTracker velocityTracker;
    protected int velocityX;
    /**
     * In raw pixels, not scaled by density.
     */
    protected int touchSlop = 60;
    /**
     * Replaced in every constructor by the display's scaled density.
     */
    float scaledDensity = 2.0f;
    DisplayMetrics displayMetrics = null;
    ExploreViewCallbacks scrollListener = null;

    public ExploreScrollView(Context context) {
        super(context);
        loadDisplayMetrics();
    }

    public ExploreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDisplayMetrics();
    }

    public ExploreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDisplayMetrics();
    }

    float lastX = 0;
    float lastY = 0;
    long lastEventTime = 0;
    int lastScrollY = 0;

    /**
     * Decides at finger-up whether the gesture was a back swipe and returns the touch result.
     * Velocity is read in pixels per second before the tracker is recycled; a tracker obtained
     * here has no movements, so velocityX is then 0.
     */
    private boolean handleTouchRelease(MotionEvent ev) {
        boolean ret = true;
        lastX = ev.getX();
        lastY = ev.getY();
        lastEventTime = ev.getEventTime();
        touchState = 0;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.computeCurrentVelocity(1000);
        velocityX = (int) velocityTracker.getXVelocity();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        float totalDX = Math.abs(lastX - downX);

        // A fast rightward fling counts as back only after more than 150 px of travel.
        if (velocityX > 500 && totalDX > 150) {///swipe back
            if (scrollListener != null)
                scrollListener.onBack();
            ret = true;
        } else if (velocityX < -500) {
            ret = false;
        } else {
            float dx = Math.abs(downX - lastX);
            float dy = Math.abs(downY - lastY);

            // Mostly vertical movement, or over 180 px vertically, is not a swipe.
            if (dy > dx || dy > 180) return false;

            long dt = lastEventTime - ev.getDownTime();

            // A slower drag counts as back when it moves right more than 180 px within 500 ms; for
            // example, down at x 100 and up at x 300 after 400 ms gives dx 200, so back fires.
            if (downX < lastX && (dt < 500 && dx > 180)) {
                if (scrollListener != null)
                    scrollListener.onBack();
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    private void loadDisplayMetrics() {
        displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
        scaledDensity = displayMetrics.scaledDensity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event goes to ScrollView's own touch handling first; its result decides the return
        // value on up or cancel.
        boolean superOnTouch = super.onTouchEvent(ev);
        boolean ret = false;
        final int action = ev.getAction();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        // Once a sideways swipe is claimed, every later event of the gesture is intercepted.
        if (touchState == 1) {
            return true;
        }

        boolean handled = superOnTouch;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                touchState = 2;

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x;
                final float y;

                // When no pointer matches activePointerId, the index is negative and the event's
                // first pointer is used.
                if (pointerIndex >= 0) {
                    x = ev.getX(pointerIndex);
                    y = ev.getY(pointerIndex);
                } else {
                    x = ev.getX();
                    y = ev.getY();
                }

                int dx = (int) Math.abs(downX - x);
                int dy = (int) Math.abs(downY - y);
                // Example: 100 px sideways and 30 px down gives 70, over 60, so the gesture
                // becomes a swipe and is intercepted.
                if (dx - dy > touchSlop) {
                    handled = true;
                    touchState = 1;
                } else {
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Travel beyond 20 px from the down point, compared as squares, counts as a swipe
                // release rather than a tap.
                int distX = (int) Math.abs(downX - ev.getX());
                int distY = (int) Math.abs(downY - ev.getY());
                int distSquared = distX * distX + distY * distY;
                ///focus swipe
                if (distSquared > 20 * 20) {
                    touchState = 3;
                    if (scrollListener != null)
                        scrollListener.onSwipeRelease();
                } else {
                    touchState = 0;///tap
                }
                break;
        }

        // Intercepts only when a gesture state is set and ScrollView or the slop test handled the
        // event.
        if ((touchState != 0) && handled) {
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null)
            scrollListener.onSwipeOffset(l, t, oldl, oldt);

        // dx is the leftward horizontal scroll change; more than 60% of screen width at
        // once, and more than the vertical change, counts as a back gesture.
        int dx = oldl - l;
        int dy = Math.abs(t - oldt);
        if (dx > dy && dx > (int) (displayMetrics.widthPixels * 0.6)) {//back gesture
            if (scrollListener != null)
                scrollListener.onBack();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean ret = super.onTouchEvent(ev);
        // Events that reach this view after a swipe is intercepted feed the tracker too.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // After an intercepted swipe, move events are reported as consumed whatever
                // ScrollView returned.
                if (touchState == 1) {
                    return true;
                } else {
                    return ret;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Fires on every up or cancel that reaches here, in addition to the call made
                // during interception.
                if (scrollListener != null)
                    scrollListener.onSwipeRelease();
                ret = handleTouchRelease(ev);
                break;
        }
        return ret;
    }

    @Override
    public void scrollTo(int x, int y) {
        ///skip a large first jump
        if (lastScrollY == 0 && y > (int) (300 * scaledDensity)) return;
        // lastScrollY changes only on accepted calls, so while it is 0 every jump past the limit
        // is dropped; at scaledDensity 2, a first scroll to 700 is ignored and one to 500 is
        // accepted.
        lastScrollY = y;
        super.scrollTo(x, y);
    }

    public void setScrollListener(ExploreViewCallbacks scrollListener) {
        this.scrollListener = scrollListener;
    }
}
