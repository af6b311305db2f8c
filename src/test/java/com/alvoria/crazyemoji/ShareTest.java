/*
 * Opens the share panel on the play screen and picks the weixin target. The SocialShare stub's log
 * then shows it was handed the content view's size as the image, a 400x400 thumb and the help
 * text. The test then opens the panel again and cancels it; the cancel logs nothing and leaves the
 * keys working.
 */
package com.alvoria.crazyemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvoria.crazyemoji.activity.CGPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends GameTestBase {

	@Test
	public void shareHandsTheScreenAndThumbToATargetOrCancels() throws Exception {
		CGPlayActivity play = ready(play());
		tap(play, R.id.btn_share);
		tap(play, R.id.share_btn_weixin);
		// Picking a target closes the panel.
		assertNull(play.findViewById(R.id.share_btn_weixin));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SocialShare");
		assertEquals(1, logs.size());
		String expected = "weixin image=" + play.findViewById(android.R.id.content).getWidth() + "x"
				+ play.findViewById(android.R.id.content).getHeight() + " thumb=400x400 text="
				+ play.getString(R.string.share_help_detail);
		assertEquals(expected, logs.get(0).msg);
		assertTrue(play.findViewById(android.R.id.content).getWidth() > 0);

		tap(play, R.id.btn_share);
		assertNotNull(play.findViewById(R.id.share_btn_cancel));
		tap(play, R.id.share_btn_cancel);
		assertNull(play.findViewById(R.id.share_btn_cancel));
		assertEquals(1, ShadowLog.getLogsForTag("SocialShare").size());
		// After the cancel, the keys accept taps again.
		tapKey(play, "C");
		assertEquals("C", slots(play).get(0).getKey());
	}
}
