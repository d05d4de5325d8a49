/*
 * Leaves touches to child views until, once a listener is set, a move turns mostly sideways; it
 * then takes over the gesture and reports it on release. Both touch callbacks store the down point
 * in downX and downY, which isHorizontal measures later moves against.
 */
package com.wellatro.zuqiu.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import unnamed.AdActionListener;

/**
 * A vertical LinearLayout that reports horizontal swipes: to the right through
 * onSwipeRight() (back), to the left through onSwipeLeft().
 */
public class SwipableVerticalLinearLayout extends LinearLayout {

	private AdActionListener listener;
	private final int touchSlop;
	private final int minDistance;
	private float downX;
	private float downY;

	public SwipableVerticalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A swipe must travel at least 50 dp, which is 100 pixels at density 2, while interception
		// already starts at the smaller system touch slop.
		minDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnSwipingListener(AdActionListener listener) {
		this.listener = listener;
	}

	private boolean isHorizontal(MotionEvent ev, int distance) {
		float dx = Math.abs(ev.getX() - downX);
		// The sideways distance must pass the threshold and also exceed twice the vertical
		// distance: with a threshold of 100, dx 120 and dy 50 counts as a swipe, but dx 120 and dy
		// 70 does not.
		return dx > distance && dx > 2 * Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && listener != null) {
			return isHorizontal(ev, touchSlop);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && isHorizontal(ev, minDistance)) {
			if (ev.getX() > downX) {
				listener.onSwipeRight();
			} else {
				listener.onSwipeLeft();
			}
		}
		return true;
	}
}
