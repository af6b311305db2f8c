/*
 * Base screen that every activity extends. onCreate runs the shared one-time set-up, pushFragment
 * and popTopFragment stack overlay fragments inside a container, and getBitmapOfView draws a view
 * into a new Bitmap. Fragments shown by pushFragment get back here through CGBaseFragment.close,
 * which calls popTopFragment.
 */
package com.alvoria.crazyemoji.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.alvoria.crazyemoji.common.CGGlobalVars;
import com.alvoria.crazyemoji.fragment.CGBaseFragment;
import com.alvoria.crazyemoji.subject.CGSubjectManager;
import com.alvoria.sdk.base.KXLocalDisplay;

import java.util.HashMap;

public class CGBaseActivity extends Activity {

	/**
	 * Any screen may be the first one the app opens, so each sets up the display, the sounds, the
	 * user config and the questions. The set-ups after the first do nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KXLocalDisplay.init(this);
		CGGlobalVars.getInstance().init(getApplicationContext());
		// This must run after the previous line, because the subject manager reads the saved
		// answer index from the user config that CGGlobalVars.init creates.
		CGSubjectManager.getInstance().init(getApplicationContext());
	}

	/**
	 * Shows a new fragment of the given class in the container. The data map is handed to the
	 * fragment itself, never through a Bundle, since it may hold Bitmaps.
	 */
	public void pushFragment(Class<? extends CGBaseFragment> fragmentClass, int containerId,
			HashMap data, boolean addToBackStack, int code) {
		CGBaseFragment fragment;
		try {
			// The fragment class needs a public no-argument constructor; if the instance cannot be
			// made, the failure is rethrown as an IllegalArgumentException.
			fragment = fragmentClass.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		// The data is set before the transaction commits, so it is already there when the fragment
		// builds its view.
		fragment.setData(data, code);

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(containerId, fragment);
		if (addToBackStack) {
			// Without a back-stack entry, popTopFragment cannot remove this fragment, so fragments
			// that call close() must be pushed with addToBackStack true.
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	public void popTopFragment() {
		getFragmentManager().popBackStack();
	}

	public Bitmap getBitmapOfView(View view) {
		// The view must already be laid out, since Bitmap.createBitmap throws when the width or
		// height is zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
