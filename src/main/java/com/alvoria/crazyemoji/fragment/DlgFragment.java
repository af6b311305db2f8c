/*
 * Confirm dialog: show packs the texts and the two listeners into a data map and pushes the dialog
 * onto the back stack. onCreateView reads them back out onto its buttons.
 */
package com.alvoria.crazyemoji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.crazyemoji.R;
import com.alvoria.crazyemoji.activity.CGBaseActivity;

import java.util.HashMap;

/**
 * A confirm dialog. Its listeners close it themselves.
 */
public class DlgFragment extends CGBaseFragment {

	/**
	 * The three text arguments are string resource ids. The listeners go in the data map because
	 * pushFragment passes that map to the fragment directly.
	 */
	public static void show(CGBaseActivity activity, int containerId, int confirmText, int cancelText,
			int contentText, OnClickListener confirmListener, OnClickListener cancelListener) {
		HashMap data = new HashMap();
		data.put("confirmText", confirmText);
		data.put("cancelText", cancelText);
		data.put("contentText", contentText);
		data.put("confirm", confirmListener);
		data.put("cancel", cancelListener);
		// The dialog is added to the back stack, so the listeners can remove it with close() or
		// popTopFragment.
		activity.pushFragment(DlgFragment.class, containerId, data, true, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_common, container, false);
		((TextView) view.findViewById(R.id.dialog_content)).setText((Integer) mData.get("contentText"));

		TextView confirm = (TextView) view.findViewById(R.id.confirm_btn);
		confirm.setText((Integer) mData.get("confirmText"));
		// The click handler comes from the caller, so the dialog itself does nothing on a tap
		// except run that listener.
		confirm.setOnClickListener((OnClickListener) mData.get("confirm"));

		TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
		cancel.setText((Integer) mData.get("cancelText"));
		cancel.setOnClickListener((OnClickListener) mData.get("cancel"));
		return view;
	}
}
