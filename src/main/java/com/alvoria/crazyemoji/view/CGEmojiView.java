package com.alvoria.crazyemoji.view;

import android.content.Context;
import android.widget.ImageView;

import com.alvoria.crazyemoji.activity.CGPlayActivity;

/**
 * One picture of a question, found by name through the play screen.
 */
public class CGEmojiView extends ImageView {

	public CGEmojiView(Context context, String picName) {
		super(context);
		setPadding(4, 4, 4, 4);
		setImageResource(((CGPlayActivity) context).getImage(picName));
	}
}
