/*
 * Success panel, built from the "coin", "index" and "answer" entries of its data map. Its next
 * button closes the panel and moves the play screen on to the next question.
 */
package com.alvoria.crazyemoji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.crazyemoji.R;
import com.alvoria.crazyemoji.activity.CGPlayActivity;
import com.alvoria.crazyemoji.common.CGGlobalVars;

/**
 * The success panel: the coins won, the question's number and its answer. Next closes it and
 * loads the next question.
 */
public class CGSuccFragment extends CGBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing entry in mData is displayed as the text "null", because it goes through
		// String.valueOf.
		View view = inflater.inflate(R.layout.succ_fragment, container, false);
		((TextView) view.findViewById(R.id.succ_awardcoin_text)).setText(String.valueOf(mData.get("coin")));
		// The index is 0-based; the panel numbers the question as the play screen's title does.
		int index = Integer.parseInt(String.valueOf(mData.get("index"))) + 1;
		((TextView) view.findViewById(R.id.succ_cur_index)).setText(String.valueOf(index));
		((TextView) view.findViewById(R.id.succ_answer)).setText(String.valueOf(mData.get("answer")));

		view.findViewById(R.id.btn_succ_next).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is closed first, and then CGPlayActivity.INSTANCE, the play screen
				// that is open, is told to load the next question.
				CGGlobalVars.getInstance().playSound(3, 0);
				close();
				CGPlayActivity.INSTANCE.next();
			}
		});
		return view;
	}
}
