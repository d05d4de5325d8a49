/*
 * Checks that the app's launcher entry opens the user guide screen and that this screen shows its
 * five login buttons, each with the label the app's resources give it.
 */
package com.wellatro.zuqiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.wellatro.zuqiu.ui.guide.UserGuideActivity;

/**
 * Robolectric runs the test on the JVM with the app's manifest and resources loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsTheLoginChoices() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof HipuApplication);
		// The launch intent is resolved from the manifest, so the test breaks if the launcher
		// activity changes.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.wellatro.zuqiu");
		assertEquals(UserGuideActivity.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the buttons are laid out
		// and hold their texts.
		Activity activity = Robolectric.buildActivity(UserGuideActivity.class, launch).setup().get();
		// The labels are compared as literal text, so a changed string resource or locale fails
		// the test.
		assertEquals("游客进入", ((Button) activity.findViewById(R.id.btnGuestLogin)).getText().toString());
		assertEquals("QQ登录", ((Button) activity.findViewById(R.id.btnQQLogin)).getText().toString());
		assertEquals("新浪微博登录", ((Button) activity.findViewById(R.id.btnWeiboLogin)).getText().toString());
		assertEquals("小米帐号登录", ((Button) activity.findViewById(R.id.btnXiaomiLogin)).getText().toString());
		assertEquals("帐号登录", ((Button) activity.findViewById(R.id.btnWellatroLogin)).getText().toString());
	}
}
