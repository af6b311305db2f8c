/*
 * Answer-row slot that holds one character and the grid position of the key it came from. A slot
 * counts as used when it has text, and counts as correct only once a hint has set it.
 */
package com.alvoria.crazyemoji.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.alvoria.sdk.base.KXLocalDisplay;

/**
 * One slot of the answer row. It remembers the grid position of the key that filled it. A
 * hinted letter makes it correct, and it keeps that letter.
 */
public class CGAnswerView extends TextView {

	private static final int HINT_COLOR = 0xFF7CFC00;

	private boolean mCorrect = false;
	private int mPos = 0;

	public CGAnswerView(Context context) {
		super(context);
		// The 34 dp minimum width and height keep an empty slot the same size as a filled one.
		int size = KXLocalDisplay.getScaledWidthPixelsByDP(34);
		setMinWidth(size);
		setMinHeight(size);
		setGravity(Gravity.CENTER);
		setTextSize(20);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF3B4A6B);
	}

	public boolean isUsed() {
		// Hinted slots have text too, so they also count as used.
		return getText().length() > 0;
	}

	public String getKey() {
		return getText().toString();
	}

	public boolean isCorrect() {
		return mCorrect;
	}

	public void setDefaultWord(String word) {
		// Only this method sets mCorrect, and nothing shown here clears it again.
		mCorrect = true;
		setText(word);
		setTextColor(HINT_COLOR);
	}

	public int getPos() {
		return mPos;
	}

	/**
	 * The grid position of the key that filled this slot, so that key can be found again later.
	 */
	public void setPos(int pos) {
		mPos = pos;
	}

	public int getTextColor() {
		return getCurrentTextColor();
	}
}
