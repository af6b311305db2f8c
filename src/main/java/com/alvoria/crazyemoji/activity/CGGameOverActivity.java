/*
 * Game-over screen: it runs the shared set-up of CGBaseActivity, then shows the activity_gameover
 * layout.
 */
package com.alvoria.crazyemoji.activity;

import android.os.Bundle;

import com.alvoria.crazyemoji.R;

public class CGGameOverActivity extends CGBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameover);
	}
}
