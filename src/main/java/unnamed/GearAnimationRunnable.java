package unnamed;

import com.wellatro.zuqiu.ui.guide.GuideGearAnimation;

public class GearAnimationRunnable implements Runnable {
    final GuideGearAnimation activity;

    public GearAnimationRunnable(GuideGearAnimation activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Adds 5 degrees each frame and wraps at 360, so 355 becomes 0.
        GuideGearAnimation.setGearAngle(activity, (GuideGearAnimation.getGearAngle(activity) + 5) % 360);
        // Schedules another frame only while animating is true; clearing that flag stops the loop.
        if (activity.animating) GuideGearAnimation.scheduleNextFrame(activity);
    }
}
