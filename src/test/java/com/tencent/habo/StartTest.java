/*
 * Checks the splash timing. With HaboService bound, StartActivity starts MainActivity after about
 * two seconds and finishes, and the home screen built from that intent shows its idle scan button
 * and hint.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensHomeScreenAfterTwoSeconds() {
		Host.bindService();
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		// Nothing has been started at 1.9 s; 200 ms more, 2.1 s in total, passes the two-second
		// delay.
		Host.idle(1900);
		assertEquals(null, shadowOf(start.get()).peekNextStartedActivity());
		Host.idle(200);
		Intent next = shadowOf(start.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.get().isFinishing());

		// Built from the intent the splash started and destroyed in finally.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		try {
			assertEquals("一键扫描", main.get().functionButton.getText().toString());
			assertEquals("扫描已安装应用是否有危险", main.get().scanProgressText.getText().toString());
		} finally {
			main.destroy();
		}
	}
}
