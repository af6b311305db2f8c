/*
 * Process-wide singleton that holds the loaded sounds and the user config. init must run before
 * playSound or userConfig return anything useful; CGBaseActivity.onCreate makes that call on every
 * screen.
 */
package com.alvoria.crazyemoji.common;

import android.content.Context;
import android.media.SoundPool;

import com.alvoria.crazyemoji.R;

/**
 * App-wide state: the sounds and the user config.
 */
public class CGGlobalVars {

	/**
	 * Index of the key sound in playSound.
	 */
	public static final int SOUND_KEY = 4;

	/**
	 * 0 game over, 1 question solved, 2 answer slot, 3 buttons, SOUND_KEY keys.
	 */
	private static final int[] SOUNDS = {R.raw.new_msg, R.raw.answer_succ, R.raw.answer_clear,
			R.raw.button_answer_click, R.raw.button_key_click};

	private static CGGlobalVars sInstance = null;

	private SoundPool mSoundPool = null;
	private int[] mSoundIds = null;
	private CGUserConfig mUserConfig = null;

	public static synchronized CGGlobalVars getInstance() {
		if (sInstance == null) {
			sInstance = new CGGlobalVars();
		}
		return sInstance;
	}

	public void init(Context context) {
		// mUserConfig acts as the marker that set-up has already run, so later calls return
		// without loading the sounds again.
		if (mUserConfig != null) {
			return;
		}
		mUserConfig = new CGUserConfig(context);

		mSoundPool = new SoundPool.Builder().setMaxStreams(4).build();
		mSoundIds = new int[SOUNDS.length];
		for (int i = 0; i < SOUNDS.length; i++) {
			mSoundIds[i] = mSoundPool.load(context, SOUNDS[i], 1);
		}
	}

	public void playSound(int index, int loop) {
		// The index must be in the range 0 to 4, and init must have run first, otherwise
		// mSoundPool is null; loop 0 plays the sound once.
		mSoundPool.play(mSoundIds[index], 1.0f, 1.0f, 1, loop, 1.0f);
	}

	public CGUserConfig userConfig() {
		return mUserConfig;
	}
}
