package com.alvoria.crazyemoji;

import static org.junit.Assert.assertTrue;

import com.alvoria.crazyemoji.activity.CGPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends GameTestBase {

	/** The banner timer is a real java.util.Timer: this waits out its 30 s. */
	@Test
	public void bannerIsAskedForThirtySecondsAfterThePlayScreenOpens() throws Exception {
		CGPlayActivity play = play();
		String asked = "smart banner requested by " + play;
		long deadline = System.currentTimeMillis() + 40000;
		while (!asked(asked) && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		assertTrue(asked(asked));
	}

	private static boolean asked(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouMi")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
