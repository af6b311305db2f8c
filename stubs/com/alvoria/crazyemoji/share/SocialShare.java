/*
 * Stand-in for the social network's share service (not rebuilt here). It takes the image, the
 * thumb and the text, logs what it was handed and answers that the share went through.
 */
package com.alvoria.crazyemoji.share;

import android.graphics.Bitmap;
import android.util.Log;

public class SocialShare {

	private static final String TAG = "SocialShare";

	public static boolean share(String target, Bitmap image, Bitmap thumb, String text) {
		Log.i(TAG, target + " image=" + image.getWidth() + "x" + image.getHeight()
				+ " thumb=" + thumb.getWidth() + "x" + thumb.getHeight() + " text=" + text);
		return true;
	}
}
