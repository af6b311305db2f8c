/*
 * Robolectric test that opens the play screen twice, leaving one copy through its back button and
 * sending the other away and back. It then waits in real time to see which copy logs a banner
 * request.
 */
package com.alvoria.crazyemoji;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends GameTestBase {

	/**
	 * The banner timer is a real java.util.Timer: this waits out its 30 s. A play screen that was
	 * left through its back button and stopped asks for no banner; one that was stopped and then
	 * returned to asks again.
	 */
	@Test
	public void bannerIsAskedThirtySecondsAfterThePlayScreenOpensOnlyWhileItIsShown() throws Exception {
		// This screen is left through its back button and then stopped.
		ActivityController<? extends Activity> left = playController();
		tap(left.get(), R.id.btn_back);
		left.pause().stop();
		ActivityController<? extends Activity> returned = playController();
		// This one goes through a full stop, restart and resume, so it is showing again.
		returned.pause().stop().restart().resume();

		String asked = "smart banner requested by " + returned.get();
		// The 40 s limit covers the 30 s timer with room to spare, and the log is checked every
		// 200 ms.
		long deadline = System.currentTimeMillis() + 40000;
		while (!asked(asked) && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		assertTrue(asked(asked));
		// The left screen's timer, had it kept running, was due before the returned one's.
		Thread.sleep(1000);
		assertFalse(asked("smart banner requested by " + left.get()));
	}

	private static ActivityController<? extends Activity> playController() throws Exception {
		Activity start = launcher();
		start.findViewById(R.id.btn_start_start).performClick();
		return startedController(start);
	}

	/**
	 * Searches the Robolectric log for an entry under the banner tag whose message matches
	 * exactly.
	 */
	private static boolean asked(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouMi")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
