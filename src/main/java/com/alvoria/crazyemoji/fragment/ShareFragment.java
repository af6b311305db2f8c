/*
 * Share panel with three target buttons and a cancel button. A target tap passes the data map's
 * image, thumbnail and optional help text to SocialShare under that target's name, then closes the
 * panel.
 */
package com.alvoria.crazyemoji.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alvoria.crazyemoji.R;
import com.alvoria.crazyemoji.common.CGGlobalVars;
import com.alvoria.crazyemoji.share.SocialShare;

/**
 * The share panel. Its data holds "image", "thumb" and "help"; a target hands them to the social
 * network and closes the panel.
 */
public class ShareFragment extends CGBaseFragment {

	/**
	 * The code a caller can push this panel with.
	 */
	public static final int SHARE_CODE_SHARE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_share, container, false);
		// The string given to each handler is the target name passed on to SocialShare.share.
		view.findViewById(R.id.share_btn_weixin).setOnClickListener(new TargetClickHandler("weixin"));
		view.findViewById(R.id.share_btn_circle).setOnClickListener(new TargetClickHandler("circle"));
		view.findViewById(R.id.share_btn_sina).setOnClickListener(new TargetClickHandler("sina"));
		view.findViewById(R.id.share_btn_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				close();
			}
		});
		return view;
	}

	private class TargetClickHandler implements OnClickListener {

		private String mTarget = null;

		public TargetClickHandler(String target) {
			mTarget = target;
		}

		@Override
		public void onClick(View v) {
			CGGlobalVars.getInstance().playSound(3, 0);
			// "help" is compared with the String "1", so any other value, an Integer 1 included,
			// shares with no text.
			String text = "1".equals(mData.get("help")) ? getString(R.string.share_help_detail) : "";
			// The image and thumbnail must be Bitmaps; they travel in the data map because
			// pushFragment does not use a Bundle.
			SocialShare.share(mTarget, (Bitmap) mData.get("image"), (Bitmap) mData.get("thumb"), text);
			close();
		}
	}
}
