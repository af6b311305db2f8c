/*
 * Robolectric tests of what the play screen's hint, delete and buy actions cost and do, on the
 * first question, whose answer is CAT, with 24 keys and 1000 coins at the start. Each test checks
 * the slots, the hidden keys, the coin label and the saved config, and some check them again after
 * the question or the app is reopened.
 */
package com.alvoria.crazyemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvoria.crazyemoji.activity.CGPlayActivity;
import com.alvoria.crazyemoji.pay.Billing;
import com.alvoria.crazyemoji.view.CGAnswerButton;
import com.alvoria.crazyemoji.view.CGAnswerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest extends GameTestBase {

	/**
	 * This taps an action button and then confirms the dialog it opens.
	 */
	private static void confirm(Activity activity, int button) {
		tap(activity, button);
		tap(activity, R.id.confirm_btn);
	}

	/**
	 * Collects the characters of the keys that are hidden.
	 */
	private static List<String> hiddenKeys(Activity activity) {
		List<String> hidden = new ArrayList<String>();
		for (CGAnswerButton key : keys(activity)) {
			if (!key.isVisible()) {
				hidden.add(key.title());
			}
		}
		// A deleted letter that the grid holds twice comes back hiding the first of the two, so
		// the hidden letters are compared, not their places.
		Collections.sort(hidden);
		return hidden;
	}

	@Test
	public void deleteHidesAKeyNotInTheAnswerForTwoHundredCoins() throws Exception {
		CGPlayActivity play = ready(play());
		tap(play, R.id.btn_delete);
		assertEquals(play.getString(R.string.play_del_hint), text(play, R.id.dialog_content));
		tap(play, R.id.confirm_btn);

		assertNull(play.findViewById(R.id.dialog_content));
		List<String> hidden = hiddenKeys(play);
		assertEquals(1, hidden.size());
		assertFalse("CAT".contains(hidden.get(0)));
		// The delete cost 200 coins: 1000 - 200 = 800.
		assertEquals("800", text(play, R.id.btn_coin));
		// The saved "deletes" list holds the hidden letter, which is what lets the delete come
		// back when the question is reopened.
		assertEquals(hidden, config().fetchAnswerInfo(0).get("deletes"));
	}

	@Test
	public void hintRevealsALetterForThreeHundredCoins() throws Exception {
		CGPlayActivity play = ready(play());
		confirm(play, R.id.btn_tishi);

		int revealed = -1;
		// This checks each of the three slots of CAT: one holds its correct letter, and the others
		// are empty.
		for (int i = 0; i < 3; i++) {
			CGAnswerView slot = slots(play).get(i);
			if (slot.isCorrect()) {
				revealed = i;
				assertEquals("CAT".substring(i, i + 1), slot.getKey());
			} else {
				assertFalse(slot.isUsed());
			}
		}
		assertTrue(revealed >= 0);
		// The revealed letter's key is taken off the grid, and it is the only hidden key.
		assertEquals(Arrays.asList("CAT".substring(revealed, revealed + 1)), hiddenKeys(play));
		// The hint cost 300 coins: 1000 - 300 = 700.
		assertEquals("700", text(play, R.id.btn_coin));
		assertEquals(1, ((List) config().fetchAnswerInfo(0).get("tips")).size());
	}

	/** A hint over a letter the player put in takes that letter's key back to the grid. */
	@Test
	public void hintOverAFilledSlotGivesItsKeyBack() throws Exception {
		CGPlayActivity play = ready(play());
		// Typing three wrong letters fills every slot and hides three keys, leaving 21 visible.
		type(play, "BDG");
		confirm(play, R.id.btn_tishi);
		int correct = 0;
		for (CGAnswerView slot : slots(play)) {
			correct += slot.isCorrect() ? 1 : 0;
			assertTrue(slot.isUsed());
		}
		assertEquals(1, correct);
		// The hint gives one typed key back and hides the hinted letter's key, so 21 + 1 - 1 = 21
		// stay visible.
		assertEquals(21, visibleKeys(play));
	}

	@Test
	public void shortOfCoinsOpensThePayScreen() throws Exception {
		CGPlayActivity play = ready(play());
		// 250 coins is enough for a delete (200) but not for a hint (300).
		config().coin = 250;
		confirm(play, R.id.btn_tishi);
		assertNotNull(play.findViewById(R.id.buy_btn_0));
		// The hint that could not be paid for changed nothing on the grid.
		assertEquals(24, visibleKeys(play));
		tap(play, R.id.btn_cancel);
		assertNull(play.findViewById(R.id.buy_btn_0));

		confirm(play, R.id.btn_delete);
		// The delete went through: 250 - 200 = 50 coins, and 23 keys are visible.
		assertEquals(23, visibleKeys(play));
		confirm(play, R.id.btn_delete);
		// 50 coins cannot pay for a second delete, so the shop opens and the coins and keys stay
		// the same.
		assertNotNull(play.findViewById(R.id.buy_btn_0));
		assertEquals(23, visibleKeys(play));
		assertEquals(50, config().coin);
	}

	@Test
	public void cancelOnlyClosesTheDialog() throws Exception {
		CGPlayActivity play = ready(play());
		tap(play, R.id.btn_tishi);
		tap(play, R.id.cancel_btn);
		assertNull(play.findViewById(R.id.dialog_content));
		assertNull(play.findViewById(R.id.buy_btn_0));
		// Cancelling spends nothing and hides no key.
		assertEquals(1000, config().coin);
		assertEquals(24, visibleKeys(play));
	}

	@Test
	public void hintAndDeleteComeBackWhenTheQuestionIsReopened() throws Exception {
		CGPlayActivity play = ready(play());
		confirm(play, R.id.btn_tishi);
		confirm(play, R.id.btn_delete);
		String slotsBefore = board(play);
		List<String> hidden = hiddenKeys(play);

		// The first pass only reopens the play screen; the second also restarts the app, so the
		// state must come back from storage.
		for (boolean restart : new boolean[] {false, true}) {
			if (restart) {
				restartApp();
			}
			CGPlayActivity again = ready(play());
			assertEquals(slotsBefore, board(again));
			assertEquals(hidden, hiddenKeys(again));
			// 1000 - 300 - 200 = 500.
			assertEquals("500", text(again, R.id.btn_coin));
		}
	}

	private static String board(Activity activity) {
		StringBuilder sb = new StringBuilder();
		for (CGAnswerView slot : slots(activity)) {
			// Only hinted slots show their letter, so the string records where the hint landed;
			// for example "_A_".
			sb.append(slot.isCorrect() ? slot.getKey() : "_");
		}
		return sb.toString();
	}

	@Test
	public void payScreenCreditsOnlyAPaidPackage() throws Exception {
		CGPlayActivity play = ready(play());
		tap(play, R.id.btn_coin);
		// This is the first package's label: its coin amount and price with two spaces between
		// them.
		assertEquals("600  ¥1", text(play, R.id.buy_btn_0));
		play.findViewById(R.id.buy_btn_0).performClick();
		// Billing does not report a payment as made before setPaid(true), so nothing is added.
		assertEquals(play.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("1000", text(play, R.id.btn_coin));

		Billing.setPaid(true);
		tap(play, R.id.buy_btn_1);
		// The second package added 1800 coins (2800 - 1000), and the shop closed.
		assertEquals("2800", text(play, R.id.btn_coin));
		assertNull(play.findViewById(R.id.buy_btn_0));
		restartApp();
		ready(play());
		// The coins were saved when the purchase went through, so they are still there after the
		// restart.
		assertEquals(2800, config().coin);
	}
}
