/*
 * Plays the game through its screens and checks the loop of one question. It covers what a
 * question shows, how keys and answer slots react, what a wrong or right guess does, and what is
 * kept after reopening or restarting. The assertions rest on the bundled questions: question 1 is
 * CAT with two pictures, question 2 is RAINBOW, question 3 is Chinese and question 4 is the last.
 * Most tests call ready first, because keys tapped in the first 1.5 s are ignored.
 */
package com.alvoria.crazyemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvoria.crazyemoji.activity.CGGameOverActivity;
import com.alvoria.crazyemoji.activity.CGPlayActivity;
import com.alvoria.crazyemoji.activity.CGStartActivity;
import com.alvoria.crazyemoji.view.CGAnswerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PlayLoopTest extends GameTestBase {

	@Test
	public void startOpensFirstQuestion() throws Exception {
		Activity start = launcher();
		System.out.println(screen(start));
		start.findViewById(R.id.btn_start_start).performClick();
		// The start screen asks for the slide-in animation when it opens the play screen.
		assertEquals(R.anim.activity_from_right, shadowOf(start).getPendingTransitionEnterAnimationResourceId());
		CGPlayActivity play = (CGPlayActivity) started(start);
		System.out.println(screen(play));

		assertEquals("1", text(play, R.id.center_text));
		// A fresh start has 1000 coins, and the tests below build on that: a right answer makes it
		// 1040.
		assertEquals("1000", text(play, R.id.btn_coin));
		assertEquals("Animal", text(play, R.id.question_type));
		LinearLayout middle = (LinearLayout) play.findViewById(R.id.emoji_container_middle);
		assertEquals(2, middle.getChildCount());
		assertEquals(R.drawable.pic_1, shadowOf(((ImageView) middle.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(3, slots(play).size());
		assertEquals(24, keys(play).size());
		// The shuffled key order is saved in the config for question index 0, which lets it come
		// back after a restart.
		assertEquals(keyOrder(play), config().fetchAnswerInfo(0).get("keys"));
	}

	/**
	 * Question 2 has 9 pictures and too many decoys, question 4 has 12 pictures; both fit the
	 * 320x470 dp screen. Question 3 is Chinese and short of decoys.
	 */
	@Test
	public void picturesAndKeysFollowTheQuestionRules() throws Exception {
		CGPlayActivity play = playFrom(1);
		assertEquals(4, ((ViewGroup) play.findViewById(R.id.emoji_container_top)).getChildCount());
		assertEquals(4, ((ViewGroup) play.findViewById(R.id.emoji_container_middle)).getChildCount());
		assertEquals(1, ((ViewGroup) play.findViewById(R.id.emoji_container_bottom)).getChildCount());
		// The 7 answer letters plus 17 decoy letters fill the 24 keys, and sorting both sides
		// ignores the shuffle.
		assertEquals(sorted("RAINBOW" + "SUNCLOUDSTORMSNOW"), sorted(keyOrder(play)));
		assertFitsTheScreen(play);

		play = playFrom(3);
		// Here 12 pictures are split 4, 4, 4 over the three rows.
		assertEquals(4, ((ViewGroup) play.findViewById(R.id.emoji_container_bottom)).getChildCount());
		assertFitsTheScreen(play);

		play = playFrom(2);
		String keys = keyOrder(play);
		assertEquals(24, keys.length());
		for (String known : new String[] {"西", "游", "记", "红", "楼", "梦", "水", "浒", "传"}) {
			assertTrue(known, keys.contains(known));
		}
		// Filler keys are Chinese too: every key falls in the range 0x4E00 to 0x9FA5.
		for (char c : keys.toCharArray()) {
			assertTrue(keys, c >= 0x4E00 && c <= 0x9FA5);
		}
	}

	@Test
	public void keysAreIgnoredAtFirstThenFillTheFirstEmptySlot() throws Exception {
		CGPlayActivity play = play();
		// Inside the 1.5 s the tap plays the click sound but leaves the slot empty.
		tapKey(play, "C");
		assertFalse(slots(play).get(0).isUsed());
		assertTrue(sounds().wasResourcePlayed(R.raw.button_key_click));

		ready(play);
		tapKey(play, "C");
		tapKey(play, "T");
		assertEquals("C", slots(play).get(0).getKey());
		assertEquals("T", slots(play).get(1).getKey());
		assertEquals(22, visibleKeys(play));
	}

	@Test
	public void tappingAFilledSlotEmptiesItAndReturnsItsKey() throws Exception {
		CGPlayActivity play = ready(play());
		type(play, "CA");
		CGAnswerView first = slots(play).get(0);
		long now = SystemClock.uptimeMillis();
		// A touch-down alone plays the clear sound, and the click that follows does the emptying.
		first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(sounds().wasResourcePlayed(R.raw.answer_clear));
		first.performClick();
		assertFalse(first.isUsed());
		assertEquals(23, visibleKeys(play));
		tapKey(play, "T");
		// The freed slot 0 is again the first empty one, so it takes the next key.
		assertEquals("T", first.getKey());
	}

	@Test
	public void wrongFullGuessBlinksRedAndBlocksKeysUntilARedSlotIsTapped() throws Exception {
		CGPlayActivity play = ready(play());
		type(play, "ACT");
		idle(0);
		CGAnswerView first = slots(play).get(0);
		// ACT fills all three slots but is not CAT, so the slots turn red at once and are white
		// again 200 ms later.
		assertEquals(Color.RED, first.getTextColor());
		idle(200);
		assertEquals(Color.WHITE, first.getTextColor());
		first.performClick();
		// During the blink, a tap on a slot does nothing.
		assertEquals("A", first.getKey());
		idle(1100);
		for (CGAnswerView slot : slots(play)) {
			assertEquals(Color.RED, slot.getTextColor());
		}
		// While the slots are red the keys are blocked: B stays visible, so 24 - 3 = 21.
		keyView(play, keyOrder(play).indexOf("B")).performClick();
		assertEquals(21, visibleKeys(play));

		first.performClick();
		assertFalse(first.isUsed());
		// Emptying a red slot ends the block and turns the other slots white again.
		assertEquals(Color.WHITE, slots(play).get(1).getTextColor());
		tapKey(play, "A");
		assertEquals("A", first.getKey());
	}

	@Test
	public void rightGuessAwardsCoinsShowsSuccessAndNextLoadsQuestionTwo() throws Exception {
		CGPlayActivity play = ready(play());
		type(play, "CAT");
		idle(0);
		// The coins become 1000 + 40, and the saved index moves on to the next question.
		assertEquals("1040", text(play, R.id.btn_coin));
		assertEquals(1, config().ansIndex());
		assertTrue(sounds().wasResourcePlayed(R.raw.answer_succ));
		assertEquals("40", text(play, R.id.succ_awardcoin_text));
		assertEquals("1", text(play, R.id.succ_cur_index));
		assertEquals("CAT", text(play, R.id.succ_answer));

		tap(play, R.id.btn_succ_next);
		// The success panel is removed from the view tree, not just hidden.
		assertNull(play.findViewById(R.id.btn_succ_next));
		assertEquals("2", text(play, R.id.center_text));
		assertEquals(7, slots(play).size());
		assertEquals(24, visibleKeys(play));
		type(ready(play), "RAINBOW");
		idle(0);
		assertEquals("2", text(play, R.id.succ_cur_index));
	}

	@Test
	public void solvingTheLastQuestionShowsGameOverAndEarnsOnce() throws Exception {
		CGPlayActivity play = ready(playFrom(3));
		type(play, answer());
		assertEquals(CGGameOverActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sounds().wasResourcePlayed(R.raw.new_msg));
		// The same 40-coin award applies here: 1000 + 40.
		assertEquals(1040, config().coin);

		restartApp();
		play = ready(play());
		// The index stays on the last question after it is solved, so it is shown again as 4.
		assertEquals("4", text(play, R.id.center_text));
		type(play, answer());
		assertNotNull(shadowOf(play).getNextStartedActivity());
		// Solving it a second time opens game over again, but the coins stay at 1040.
		assertEquals(1040, config().coin);
	}

	@Test
	public void keyOrderAndQuestionComeBackAfterReopeningAndRestarting() throws Exception {
		CGPlayActivity play = ready(play());
		type(play, "CAT");
		// A fresh play screen for question 2 gives the order that must survive the restart below.
		String order = keyOrder(ready(play()));
		assertEquals("2", text(play(), R.id.center_text));

		restartApp();
		play = play();
		assertEquals("2", text(play, R.id.center_text));
		assertEquals("1040", text(play, R.id.btn_coin));
		assertEquals(order, keyOrder(play));
	}

	@Test
	public void backOpensTheStartScreenAndFinishSlidesOut() throws Exception {
		CGPlayActivity play = play();
		// Sounds from opening the screen are cleared so that only the back click is checked.
		sounds().clearPlayed();
		play.findViewById(R.id.btn_back).performClick();
		assertTrue(sounds().wasResourcePlayed(R.raw.button_answer_click));
		assertEquals(CGStartActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.activity_from_right, shadowOf(play).getPendingTransitionEnterAnimationResourceId());

		play.finish();
		assertEquals(R.anim.activity_to_right, shadowOf(play).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void narrowScreenShrinksTheTopMargins() throws Exception {
		CGPlayActivity play = play();
		// Robolectric's default screen is 320 dp wide, which gets the 10 dp margins; at w360dp
		// they stay 20.
		assertEquals(10, topMargin(play, R.id.answer_input));
		assertEquals(10, topMargin(play, R.id.gridview_container));
	}

	@Test
	@Config(qualifiers = "w360dp")
	public void wideScreenKeepsTheTopMargins() throws Exception {
		// Question 2, with its 9 pictures, is used so that the fit check runs on a tall layout.
		CGPlayActivity play = playFrom(1);
		assertEquals(20, topMargin(play, R.id.answer_input));
		assertEquals(20, topMargin(play, R.id.gridview_container));
		assertFitsTheScreen(play);
	}

	/** Every key is laid out in the grid, and the Delete / Hint / Share row ends inside the window. */
	private static void assertFitsTheScreen(CGPlayActivity play) {
		// This runs the queued layout; only after it does the grid have its 24 child views.
		idle(0);
		assertEquals(24, grid(play).getChildCount());
		View share = play.findViewById(R.id.btn_share);
		int[] at = new int[2];
		share.getLocationInWindow(at);
		assertTrue(share.getHeight() > 0);
		// The share button's bottom edge, in window coordinates, must not pass the decor view's
		// height.
		assertTrue(at[1] + share.getHeight() <= play.getWindow().getDecorView().getHeight());
	}

	private static int topMargin(Activity activity, int id) {
		return ((ViewGroup.MarginLayoutParams) activity.findViewById(id).getLayoutParams()).topMargin;
	}

	private static String sorted(String s) {
		// Sorting the characters compares letter counts and ignores order, so "TAC" and "CAT" both
		// give "ACT".
		char[] chars = s.toCharArray();
		java.util.Arrays.sort(chars);
		return new String(chars);
	}
}
