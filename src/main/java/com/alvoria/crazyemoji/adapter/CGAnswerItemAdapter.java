/*
 * Grid adapter that builds one key view per string as soon as it gets a list, and hands those same
 * views back to the grid. A click on a key is passed to the play screen's listener along with the
 * key's position. The CGAnswerButton in each view's tag tracks whether that key is shown.
 */
package com.alvoria.crazyemoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvoria.crazyemoji.R;
import com.alvoria.crazyemoji.activity.CGPlayActivity;
import com.alvoria.crazyemoji.view.CGAnswerButton;

import java.util.ArrayList;

/**
 * The keys of the grid. Every key's view is made up front, so getItem returns it at once; its
 * tag is its CGAnswerButton.
 */
public class CGAnswerItemAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<View> mKeyViews = new ArrayList<View>();
	private CGPlayActivity.onKeyClickListener mItemListener = null;

	public CGAnswerItemAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		reloadList(list);
	}

	public void setItemListener(CGPlayActivity.onKeyClickListener listener) {
		mItemListener = listener;
	}

	public void reloadList(ArrayList<String> list) {
		mKeyViews.clear();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < list.size(); i++) {
			// The key is inflated with no parent because it is kept in mKeyViews and returned
			// directly from getView.
			TextView key = (TextView) inflater.inflate(R.layout.answer_key, null);
			key.setText(list.get(i));
			// Code that only has the clicked view can get its CGAnswerButton from the tag.
			key.setTag(new CGAnswerButton(key, list.get(i)));
			// The position is fixed when the handler is made; reloadList makes new handlers for
			// the new list.
			key.setOnClickListener(new KeyClickHandler(i));
			mKeyViews.add(key);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mKeyViews.size();
	}

	@Override
	public Object getItem(int position) {
		return mKeyViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each position always gets back the same view, and a hidden
		// key stays hidden when the grid redraws.
		return mKeyViews.get(position);
	}

	private class KeyClickHandler implements OnClickListener {

		private int mPosition = 0;

		public KeyClickHandler(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// A click that comes before setItemListener has been called is dropped.
			if (mItemListener != null) {
				mItemListener.keyClicked(v, mPosition);
			}
		}
	}
}
