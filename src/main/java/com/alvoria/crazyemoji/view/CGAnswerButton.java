/*
 * Model of one key in the grid: it wraps the key's view and its character, and hiding it plays the
 * key sound.
 */
package com.alvoria.crazyemoji.view;

import android.view.View;

import com.alvoria.crazyemoji.common.CGGlobalVars;

/**
 * One key of the grid: its character and whether it is shown. Hidden keys keep their place.
 */
public class CGAnswerButton {

	private View mView = null;
	private String mTitle = null;
	private boolean mVisible = true;

	public CGAnswerButton(View view, String title) {
		mView = view;
		mTitle = title;
	}

	public String title() {
		return mTitle;
	}

	public void Visible(boolean visible) {
		mVisible = visible;
		// INVISIBLE keeps the space the key takes up, so the other keys do not move.
		mView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * This returns the last value given to Visible, not a value read back from the view.
	 */
	public boolean isVisible() {
		return mVisible;
	}

	public void playSound() {
		CGGlobalVars.getInstance().playSound(CGGlobalVars.SOUND_KEY, 0);
	}

	/**
	 * A used key plays its sound and leaves the grid.
	 */
	public void clickHandler() {
		playSound();
		Visible(false);
	}
}
