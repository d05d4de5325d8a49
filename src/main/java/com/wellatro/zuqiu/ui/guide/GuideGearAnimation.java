/*
 * Draws two gear images from a layout and animates them by posting a frame runnable every 40 ms
 * while the animating flag is set. setGearAngle rotates the big gear by the angle and the small
 * one by minus twice the angle, so it turns the other way at double speed.
 */
package com.wellatro.zuqiu.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellatro.zuqiu.R;

import unnamed.GearAnimationRunnable;

/**
 * The guide's turning gears: the big gear turns 5 degrees a frame, the small one the other way.
 */
public class GuideGearAnimation extends FrameLayout {
	public boolean animating = false;

	private int gearAngle = 0;

	private ImageView bigGear = null;

	private ImageView smallGear = null;

	private GearAnimationRunnable frame = new GearAnimationRunnable(this);

	public GuideGearAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.guide_gear_layout, this, true);
		bigGear = (ImageView) findViewById(R.id.gearBig);
		smallGear = (ImageView) findViewById(R.id.gearSmall);
	}

	public void start() {
		// The guard stops a second start from posting a second chain of frames.
		if (!animating) {
			animating = true;
			scheduleNextFrame(this);
		}
	}

	public void stop() {
		animating = false;
		// Removing the pending frame stops the chain even if a frame is already queued.
		removeCallbacks(frame);
	}

	public static int getGearAngle(GuideGearAnimation gear) {
		return gear.gearAngle;
	}

	public static void setGearAngle(GuideGearAnimation gear, int angle) {
		gear.gearAngle = angle;
		gear.bigGear.setRotation(angle);
		// For example, an angle of 30 turns the small gear to -60.
		gear.smallGear.setRotation(-2 * angle);
	}

	public static void scheduleNextFrame(GuideGearAnimation gear) {
		// A 40 ms delay gives about 25 frames per second.
		gear.postDelayed(gear.frame, 40);
	}
}
