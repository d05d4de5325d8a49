/*
 * One animation frame for the guide gear: turns it 5 degrees, wrapping at 360 so 355 becomes 0,
 * and schedules the next frame only while the gear's animating flag stays set.
 */
package unnamed;

import com.wellatro.zuqiu.ui.guide.GuideGearAnimation;

public class GearAnimationRunnable implements Runnable {
    final GuideGearAnimation gear;

    public GearAnimationRunnable(GuideGearAnimation gear) {
        this.gear = gear;
    }

    @Override
    public void run() {
        GuideGearAnimation.setGearAngle(gear, (GuideGearAnimation.getGearAngle(gear) + 5) % 360);
        if (gear.animating) GuideGearAnimation.scheduleNextFrame(gear);
    }
}
