package com.alvoria.crazyemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvoria.crazyemoji.activity.CGPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayLoopTest extends GameTestBase {

	@Test
	public void startOpensFirstQuestion() throws Exception {
		Activity start = launcher();
		start.findViewById(R.id.btn_start_start).performClick();
		assertEquals(R.anim.activity_from_right, shadowOf(start).getPendingTransitionEnterAnimationResourceId());
		CGPlayActivity play = (CGPlayActivity) started(start);

		assertEquals("1", text(play, R.id.center_text));
		assertEquals("1000", text(play, R.id.btn_coin));
		assertEquals("Animal", text(play, R.id.question_type));
		LinearLayout middle = (LinearLayout) play.findViewById(R.id.emoji_container_middle);
		assertEquals(2, middle.getChildCount());
		assertEquals(R.drawable.pic_1, shadowOf(((ImageView) middle.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(3, slots(play).size());
		assertEquals(24, keys(play).size());
		assertEquals(keyOrder(play), config().fetchAnswerInfo(0).get("keys"));
	}
}
