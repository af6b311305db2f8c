/*
 * Fixed-size image of one question picture, found by name through the play screen.
 */
package com.alvoria.crazyemoji.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvoria.crazyemoji.activity.CGPlayActivity;
import com.alvoria.sdk.base.KXLocalDisplay;

/**
 * One picture of a question, found by name through the play screen. Its size is fixed, so that
 * three rows of pictures leave room for the answer row, the keys and the buttons on a 320x470 dp
 * screen.
 */
public class CGEmojiView extends ImageView {

	public CGEmojiView(Context context, String picName) {
		super(context);
		// 36 dp is converted to pixels for this screen, so the picture has the same physical size
		// everywhere.
		int size = KXLocalDisplay.getScaledWidthPixelsByDP(36);
		setLayoutParams(new LinearLayout.LayoutParams(size, size));
		setPadding(4, 4, 4, 4);
		// The context must be the CGPlayActivity itself, or this cast throws a ClassCastException.
		setImageResource(((CGPlayActivity) context).getImage(picName));
	}
}
