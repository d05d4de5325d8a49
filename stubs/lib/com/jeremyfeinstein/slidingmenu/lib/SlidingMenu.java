// Stand-in for the SlidingMenu library's SlidingMenu view (not served by any registry here).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a content view above a left menu and an optional right (secondary) menu; showing a menu
 * shifts the content aside by the menu's width.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private static final int SHOWING_CONTENT = -1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout menuFrame;
	private final FrameLayout secondaryFrame;
	private final FrameLayout contentFrame;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset = 0;
	private int showing = SHOWING_CONTENT;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		secondaryFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(secondaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyState();
	}

	private static void replace(FrameLayout frame, View view, ViewGroup.LayoutParams params) {
		frame.removeAllViews();
		if (view != null) {
			frame.addView(view, params != null ? params
					: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		replace(contentFrame, view, params);
	}

	public void setContent(View view) {
		setContent(view, null);
	}

	public View getContent() {
		return contentFrame.getChildCount() > 0 ? contentFrame.getChildAt(0) : null;
	}

	public void setMenu(View view, ViewGroup.LayoutParams params) {
		replace(menuFrame, view, params);
	}

	public void setMenu(View view) {
		setMenu(view, null);
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, menuFrame, false));
	}

	public View getMenu() {
		return menuFrame.getChildCount() > 0 ? menuFrame.getChildAt(0) : null;
	}

	public void setSecondaryMenu(View view) {
		replace(secondaryFrame, view, null);
	}

	public void setSecondaryMenu(int layoutId) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutId, secondaryFrame, false));
	}

	public View getSecondaryMenu() {
		return secondaryFrame.getChildCount() > 0 ? secondaryFrame.getChildAt(0) : null;
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalArgumentException("mode must be LEFT, RIGHT or LEFT_RIGHT");
		}
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** Width in pixels of the strip of content that stays on screen while a menu is shown. */
	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
		((LayoutParams) menuFrame.getLayoutParams()).rightMargin = offset;
		((LayoutParams) secondaryFrame.getLayoutParams()).leftMargin = offset;
		requestLayout();
		applyState();
	}

	public int getBehindOffset() {
		return behindOffset;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		this.openListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.openedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		this.closeListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		this.closedListener = listener;
	}

	public boolean isMenuShowing() {
		return showing != SHOWING_CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return showing == RIGHT;
	}

	/** Shows the main menu: the left one, or the right one in RIGHT mode. */
	public void showMenu() {
		open(mode == RIGHT ? RIGHT : LEFT);
	}

	public void showSecondaryMenu() {
		open(mode == LEFT ? LEFT : RIGHT);
	}

	public void showContent() {
		if (showing == SHOWING_CONTENT) {
			return;
		}
		if (closeListener != null) {
			closeListener.onClose();
		}
		showing = SHOWING_CONTENT;
		applyState();
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * Switches at once and calls the opened listener before returning, whereas the library slides
	 * the content across with an animation and reports opened when the slide ends.
	 */
	private void open(int side) {
		if (showing == side) {
			return;
		}
		if (openListener != null) {
			openListener.onOpen();
		}
		showing = side;
		applyState();
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	private void applyState() {
		int menuWidth = Math.max(0, getWidth() - behindOffset);
		menuFrame.setVisibility(showing == LEFT ? VISIBLE : INVISIBLE);
		secondaryFrame.setVisibility(showing == RIGHT ? VISIBLE : INVISIBLE);
		contentFrame.setTranslationX(showing == LEFT ? menuWidth : showing == RIGHT ? -menuWidth : 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyState();
	}

	/** While a menu is shown, a touch on the visible strip of content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touch here only closes a shown menu; there is no dragging, so a swipe never opens a menu
		// as the library's touch modes allow.
		if (isMenuShowing() && touchModeAbove != TOUCHMODE_NONE) {
			float x = ev.getX() - contentFrame.getTranslationX();
			return x >= 0 && x < getWidth();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && touchModeAbove != TOUCHMODE_NONE) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
