/*
 * Title screen: its start button plays the button sound and opens the play screen with a
 * transition.
 */
package com.alvoria.crazyemoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.alvoria.crazyemoji.R;
import com.alvoria.crazyemoji.common.CGGlobalVars;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;

public class CGStartActivity extends CGBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		SimpleButton start = (SimpleButton) findViewById(R.id.btn_start_start);
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 3 is the button sound, and loop 0 plays it once.
				CGGlobalVars.getInstance().playSound(3, 0);
				Intent it = new Intent(CGStartActivity.this, CGPlayActivity.class);
				// Type 4 slides the play screen in from the right; this screen is not finished, so
				// it stays under the play screen.
				AnimationUtil.startActivity(CGStartActivity.this, it, 4);
			}
		});
	}
}
