/*
 * Coin shop panel with three buy buttons, each labelled with a coin amount and a price from two
 * resource arrays. A buy tap asks Billing.pay; on success the coins are added, saved, shown on the
 * play screen, and the panel closes.
 */
package com.alvoria.crazyemoji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvoria.crazyemoji.R;
import com.alvoria.crazyemoji.activity.CGPlayActivity;
import com.alvoria.crazyemoji.common.CGGlobalVars;
import com.alvoria.crazyemoji.pay.Billing;

/**
 * The coin packages of pay_got_array (coins) and pay_pay_array (price). A paid package's coins
 * are credited and saved.
 */
public class PayFragment extends CGBaseFragment {

	/**
	 * Both resource arrays need at least three entries, one for each of these buttons.
	 */
	private static final int[] BUY_BUTTONS = {R.id.buy_btn_0, R.id.buy_btn_1, R.id.buy_btn_2};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_buy, container, false);
		int[] got = getResources().getIntArray(R.array.pay_got_array);
		String[] pay = getResources().getStringArray(R.array.pay_pay_array);
		for (int i = 0; i < BUY_BUTTONS.length; i++) {
			TextView buy = (TextView) view.findViewById(BUY_BUTTONS[i]);
			// For example, 600 coins at "¥1" gives the label "600  ¥1", with two spaces in
			// between.
			buy.setText(got[i] + "  " + pay[i]);
			buy.setOnClickListener(new BuyClickHandler(got[i], pay[i]));
		}

		view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				close();
			}
		});
		return view;
	}

	private class BuyClickHandler implements OnClickListener {

		private int mCoin = 0;
		private String mPrice = null;

		public BuyClickHandler(int coin, String price) {
			mCoin = coin;
			mPrice = price;
		}

		@Override
		public void onClick(View v) {
			CGGlobalVars.getInstance().playSound(3, 0);
			// Billing.pay decides whether the coins are added; when it returns false, the panel
			// stays open.
			if (Billing.pay(mPrice)) {
				CGGlobalVars.getInstance().userConfig().operateCoin(mCoin);
				// The coins are saved right away, so a purchase survives a restart, and the play
				// screen's coin label is then refreshed.
				CGGlobalVars.getInstance().userConfig().save();
				CGPlayActivity.INSTANCE.setCoin();
				Toast.makeText(getActivity(), R.string.pay_succ, Toast.LENGTH_SHORT).show();
				close();
			} else {
				Toast.makeText(getActivity(), R.string.pay_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
