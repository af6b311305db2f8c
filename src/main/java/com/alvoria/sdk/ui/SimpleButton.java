/*
 * A Button with only the constructor that layout inflation uses, so it can be declared in XML.
 */
package com.alvoria.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain button for layouts.
 */
public class SimpleButton extends Button {

	public SimpleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
