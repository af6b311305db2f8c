/*
 * Wraps activity switches with fixed slide transitions: the new screen enters from the right, and
 * a closing screen leaves to the right.
 */
package com.alvoria.sdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.alvoria.crazyemoji.R;

/**
 * Screen changes with a transition. Type 4, the only one the app uses, slides the new screen in
 * from the right and a finished one out to the right.
 */
public class AnimationUtil {

	public static void startActivity(Activity activity, Intent intent, int type) {
		activity.startActivity(intent);
		// This has to follow startActivity directly, so the transition applies to that switch.
		activity.overridePendingTransition(R.anim.activity_from_right, R.anim.activity_hold);
	}

	/**
	 * Only plays the exit transition: the caller finishes the activity itself.
	 */
	public static void finishActivity(Activity activity, int type) {
		// This has to be called next to the activity's own finish() for the exit transition to
		// play.
		activity.overridePendingTransition(R.anim.activity_hold, R.anim.activity_to_right);
	}
}
