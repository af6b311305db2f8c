/*
 * Stand-in for the ad network's banner (the ad network is not rebuilt here). It only logs each
 * banner request; it shows nothing and does no UI work, since the play screen asks from its
 * Timer thread.
 */
package com.alvoria.crazyemoji.adv;

import android.content.Context;
import android.util.Log;

public class YouMi {

	private static final String TAG = "YouMi";

	private Context mContext = null;

	private YouMi(Context context) {
		mContext = context;
	}

	public static YouMi getInstance(Context context) {
		return new YouMi(context);
	}

	public void smartBannerShow() {
		Log.i(TAG, "smart banner requested by " + mContext);
	}
}
