/*
 * Static screen metrics that init reads and getScaledWidthPixelsByDP uses to turn dp into pixels.
 */
package com.alvoria.sdk.base;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size, read once from the display metrics by init().
 */
public class KXLocalDisplay {

	public static int SCREEN_WIDTH_DP = 0;

	/**
	 * This stays 1.0 until init runs.
	 */
	private static float DENSITY = 1.0f;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DENSITY = dm.density;
		// For example, 1080 pixels at density 3.0 gives 360.
		SCREEN_WIDTH_DP = (int) (dm.widthPixels / dm.density);
	}

	/**
	 * Pixels for a width given in dp on this screen.
	 */
	public static int getScaledWidthPixelsByDP(int dp) {
		// Adding 0.5 rounds to the nearest pixel; for example, 34 dp at density 1.5 gives 51.
		return (int) (dp * DENSITY + 0.5f);
	}
}
