/*
 * Base class for every fragment that pushFragment shows. It stores the data map and code it was
 * pushed with, and close() removes the fragment again through the host activity.
 */
package com.alvoria.crazyemoji.fragment;

import android.app.Fragment;

import com.alvoria.crazyemoji.activity.CGBaseActivity;

import java.util.HashMap;

/**
 * A fragment that CGBaseActivity.pushFragment shows, with the data and code it was pushed with.
 */
public class CGBaseFragment extends Fragment {

	protected HashMap mData = null;
	protected int mCode = 0;

	public void setData(HashMap data, int code) {
		mData = data;
		mCode = code;
	}

	/**
	 * The host must be a CGBaseActivity. This pops the newest back-stack entry, so it only removes
	 * this fragment if the fragment was pushed with a back-stack entry and is on top.
	 */
	protected void close() {
		((CGBaseActivity) getActivity()).popTopFragment();
	}
}
