/*
 * Base for Robolectric tests that drive the game only through its screens. Before each test the
 * static sInstance fields of CGGlobalVars and CGSubjectManager are cleared, and after it the
 * Billing stub goes back to unpaid. Screens are reached as a user reaches them: launcher() sets up
 * the manifest's launcher activity, play() clicks its start button, and started() builds whatever
 * activity the previous one asked to start. The other helpers read the play screen. Keys are the
 * grid adapter's item views, whose tags are CGAnswerButton objects. Slots are the CGAnswerView
 * children of the answer row.
 */
package com.alvoria.crazyemoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alvoria.crazyemoji.activity.CGPlayActivity;
import com.alvoria.crazyemoji.common.CGGlobalVars;
import com.alvoria.crazyemoji.common.CGUserConfig;
import com.alvoria.crazyemoji.pay.Billing;
import com.alvoria.crazyemoji.subject.CGSubjectManager;
import com.alvoria.crazyemoji.view.CGAnswerButton;
import com.alvoria.crazyemoji.view.CGAnswerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as a person does: the manifest's launcher screen, then its start button.
 */
public abstract class GameTestBase {

	@Before
	public void freshProcess() throws Exception {
		restartApp();
	}

	@After
	public void unpaid() {
		// The paid flag is static in Billing, so without this a setPaid(true) would carry into
		// later tests.
		Billing.setPaid(false);
	}

	/** Drops the app's singletons, as a new process would; the saved preferences stay. */
	protected static void restartApp() throws Exception {
		for (Class<?> type : new Class<?>[] {CGGlobalVars.class, CGSubjectManager.class}) {
			// Both classes must declare a static field named sInstance. A null receiver in set
			// works only for a static field. A renamed field makes every test fail with
			// NoSuchFieldException.
			Field field = type.getDeclaredField("sInstance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	protected static Activity launcher() throws Exception {
		// The screen is found through the manifest's MAIN/LAUNCHER intent rather than by class,
		// and exactly one activity must match.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.alvoria.crazyemoji");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the window visible, so views exist
		// before the caller clicks them.
		return Robolectric.buildActivity(type, main).setup().get();
	}

	/** Opens the play screen from the launcher's start button. */
	protected static CGPlayActivity play() throws Exception {
		Activity start = launcher();
		start.findViewById(R.id.btn_start_start).performClick();
		return (CGPlayActivity) started(start);
	}

	/** Saves progress up to the question of this index, restarts the app and opens the play screen. */
	protected static CGPlayActivity playFrom(int index) throws Exception {
		play();
		// The first play() only makes the config exist. The index is then saved and the singletons
		// dropped, so the second play() reads it from what was saved. The index is zero-based:
		// playFrom(1) shows question 2.
		config().setAnsIndex(index);
		config().save();
		restartApp();
		return play();
	}

	/** Clicks a view and lets the fragment transactions it starts run. */
	protected static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// idle(0) runs the tasks already queued on the main looper without moving the clock.
		idle(0);
	}

	protected static Activity started(Activity from) {
		return startedController(from).get();
	}

	/** Sets up the screen that this one started; its controller plays the later lifecycle. */
	protected static ActivityController<? extends Activity> startedController(Activity from) {
		// This takes the intent off Robolectric's list, so each started intent is built once. If
		// nothing was started it is null, and the next line throws NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type;
		try {
			type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(type, next).setup();
	}

	/** The texts that the screen shows, in layout order. */
	protected static String screen(Activity activity) {
		// The result reads like "CGPlayActivity: [a] [b]", with one bracket for each non-empty
		// text.
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName() + ":");
		collectTexts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collectTexts(View view, StringBuilder sb) {
		// INVISIBLE and GONE both stop the walk here, so nothing inside a hidden container is
		// listed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels are included.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	protected static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static CGUserConfig config() {
		return CGGlobalVars.getInstance().userConfig();
	}

	protected static String answer() {
		return (String) CGSubjectManager.getInstance().fetchSubject().get("answer");
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static GridView grid(Activity activity) {
		return (GridView) ((ViewGroup) activity.findViewById(R.id.gridview_container)).getChildAt(0);
	}

	protected static List<CGAnswerButton> keys(Activity activity) {
		List<CGAnswerButton> keys = new ArrayList<CGAnswerButton>();
		// Keys are read from the adapter rather than from the grid's child views, so they are
		// there even before the GridView has laid out its children.
		for (int i = 0; i < grid(activity).getAdapter().getCount(); i++) {
			keys.add((CGAnswerButton) keyView(activity, i).getTag());
		}
		return keys;
	}

	protected static View keyView(Activity activity, int position) {
		return (View) grid(activity).getAdapter().getItem(position);
	}

	protected static String keyOrder(Activity activity) {
		StringBuilder sb = new StringBuilder();
		for (CGAnswerButton key : keys(activity)) {
			sb.append(key.title());
		}
		return sb.toString();
	}

	protected static int visibleKeys(Activity activity) {
		int visible = 0;
		for (CGAnswerButton key : keys(activity)) {
			visible += key.isVisible() ? 1 : 0;
		}
		return visible;
	}

	protected static List<CGAnswerView> slots(Activity activity) {
		ViewGroup row = (ViewGroup) activity.findViewById(R.id.answer_input);
		List<CGAnswerView> slots = new ArrayList<CGAnswerView>();
		for (int i = 0; i < row.getChildCount(); i++) {
			slots.add((CGAnswerView) row.getChildAt(i));
		}
		return slots;
	}

	/** Taps a visible key with this character. */
	protected static void tapKey(Activity activity, String character) {
		List<CGAnswerButton> keys = keys(activity);
		for (int i = 0; i < keys.size(); i++) {
			// The first visible match in grid order wins. A key already moved into a slot is
			// hidden, so it cannot be tapped twice.
			if (keys.get(i).isVisible() && keys.get(i).title().equals(character)) {
				keyView(activity, i).performClick();
				return;
			}
		}
		throw new AssertionError("no visible key " + character);
	}

	protected static void type(Activity activity, String word) {
		for (int i = 0; i < word.length(); i++) {
			// Each key takes one char, and the Chinese question's characters are single chars too.
			tapKey(activity, word.substring(i, i + 1));
		}
	}

	/** Waits out the 1.5 s in which keys are ignored. */
	protected static CGPlayActivity ready(CGPlayActivity activity) {
		// 1600 ms leaves 100 ms past the 1.5 s window.
		idle(1600);
		return activity;
	}

	protected static ShadowSoundPool sounds() throws Exception {
		// The private mSoundPool is read by reflection so that the shadow's record of played
		// sounds can be checked.
		Field field = CGGlobalVars.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(CGGlobalVars.getInstance()));
	}
}
