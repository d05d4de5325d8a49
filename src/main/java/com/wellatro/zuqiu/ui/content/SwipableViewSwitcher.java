/*
 * Extends ViewSwitcher so a sideways fling reports a swipe. Every touch event is fed to a
 * GestureDetector before normal dispatch, and its fling handler decides between onSwipeLeft and
 * onSwipeRight. With no listener set, flings are ignored and touches behave as in a plain
 * ViewSwitcher.
 */
package com.wellatro.zuqiu.ui.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import unnamed.StateCallback;

/**
 * The article pages: a horizontal fling to the left calls onSwipeLeft (the next article), to the
 * right onSwipeRight (back to the list).
 */
public class SwipableViewSwitcher extends ViewSwitcher {
    private StateCallback swipingListener = null;
    private final GestureDetector detector;

    public SwipableViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A null first event or no listener means there is nothing to judge or report.
                if (swipingListener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Mostly sideways and at least a fifth of the width.
                if (Math.abs(dx) < 2 * Math.abs(dy) || Math.abs(dx) < getWidth() / 5) {
                    return false;
                }
                // A negative dx means the finger moved left.
                if (dx < 0) {
                    swipingListener.onSwipeLeft();
                } else {
                    swipingListener.onSwipeRight();
                }
                return true;
            }
        });
    }

    public void setOnSwipingListener(StateCallback listener) {
        swipingListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, even those children consume, and its result is ignored so
        // dispatch to children is unchanged.
        detector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
