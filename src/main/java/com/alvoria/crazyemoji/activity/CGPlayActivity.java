/*
 * Runs one question of a character-guessing game: it shows the subject's emoji pictures, one
 * answer slot per answer character, and a 24-key grid of shuffled characters that the player taps
 * to fill the slots. begin() builds a subject in a fixed order, and after 1.5 s input is enabled
 * and any saved progress is replayed. Each filled slot goes through setAnsBoard to checkSucc,
 * which calls onSucc once on a match, or onFail when every slot is full but wrong. Coin-spending
 * actions write into the shared mCurAnsInfo map and save the user config so modifyAnswer can
 * restore them later. next() tears down the grid and slots and runs begin() again for the subject
 * the manager now points to.
 */
package com.alvoria.crazyemoji.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.crazyemoji.R;
import com.alvoria.crazyemoji.adapter.CGAnswerItemAdapter;
import com.alvoria.crazyemoji.adv.YouMi;
import com.alvoria.crazyemoji.common.CGGlobalVars;
import com.alvoria.crazyemoji.fragment.CGSuccFragment;
import com.alvoria.crazyemoji.fragment.DlgFragment;
import com.alvoria.crazyemoji.fragment.PayFragment;
import com.alvoria.crazyemoji.fragment.ShareFragment;
import com.alvoria.crazyemoji.subject.CGSubjectManager;
import com.alvoria.crazyemoji.view.CGAnswerButton;
import com.alvoria.crazyemoji.view.CGAnswerView;
import com.alvoria.crazyemoji.view.CGEmojiView;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.sdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CGPlayActivity extends CGBaseActivity {
	
	/**
	 * Points at the most recently created activity; it is assigned in onCreate.
	 */
	public static CGPlayActivity INSTANCE = null;
	/**
	 * In milliseconds: the first banner call runs after 30 s and then every 30 s.
	 */
	private static final int TIMER_INTERVAL = 30*1000;
	
	private GridView keyGrid = null;
	
	private LinearLayout mGridContainer = null;
	
	private ViewGroup mAnswerKeyBoard = null;
	
	/**
	 * Holds one slot per answer character, in answer order, so index i matches character i of the
	 * answer; showHint and the stored tips rely on this.
	 */
	private ArrayList<CGAnswerView> mAnsKeyViewsList = null;
	/**
	 * False until delayStart's runnable fires; KeyClick ignores taps while it is false.
	 */
	private Boolean mStart = null;
	/**
	 * True after a full wrong answer; it stays true until the player clears a slot, and key taps
	 * only play a sound meanwhile.
	 */
	private Boolean mFail = null;
	/**
	 * Guards onSucc so it runs once per subject, even if checkSucc sees the correct string again.
	 */
	private Boolean mIsSucc = null;
	/**
	 * False while onFail's blink timer runs, so slot taps cannot clear letters mid-blink.
	 */
	private Boolean mAnsBoardClickable = null;
	
	private Handler mGameHandler = null;
	private LayoutInflater mInflate = null;
	
	private CGAnswerItemAdapter mAdapter = null;
	private onKeyClickListener mItemClickListener = null;
	
	/**
	 * The subject's fields, read by key: "answer", "keys", "cn", "category" and "pic".
	 */
	private HashMap mCurSubject = null;
	/**
	 * Saved progress for the current question from the user config, with "keys", "tips" and
	 * "deletes"; it is changed in place and persisted by save().
	 */
	private HashMap mCurAnsInfo = null;
	private String mCorrectAns = null;
	
	private ArrayList<LinearLayout> mEmojiContainerList = null;
	
	/**
	 * Counts onFail's timer ticks to choose each blink colour.
	 */
	private int mBlinkTimes = 0;

	private Timer advTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Flags, the handler, the grid container and the inflater must all exist before begin(),
		// because delayStart posts to the handler and initKeysGrid inflates into the container.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		mStart = false;
		mFail = false;
		mIsSucc = false;
		mAnsBoardClickable = true;
		
		INSTANCE = this;
		mGameHandler = new Handler();
		
		mGridContainer = (LinearLayout) findViewById(R.id.gridview_container);
		mInflate = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		registerBtnEvent();
		fitScreenSize();
		checkGuide();
		begin();
		
		showAdv();
	}
	
	private void registerBtnEvent() {
	    
		SimpleButton back = (SimpleButton) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				Intent it = new Intent(CGPlayActivity.this, CGStartActivity.class);
                AnimationUtil.startActivity(CGPlayActivity.this, it, 4);
			}
		});
		
		SimpleButton buy = (SimpleButton)findViewById(R.id.btn_coin);
		buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				pushFragment(PayFragment.class, R.id.play_push_stack, null, true, 0);
			}
		});
		
		SimpleButton del = (SimpleButton) findViewById(R.id.btn_delete);
		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				DlgFragment.show(CGPlayActivity.this, R.id.play_push_stack, 
						R.string.dialog_btn_confirm, R.string.dialog_btn_cancel, R.string.play_del_hint,
						new OnClickListener() {
					@Override
					public void onClick(View v) {
					    CGGlobalVars.getInstance().playSound(3, 0);
						popTopFragment();
						
						// The 200-coin threshold matches what deleteWrongOne subtracts; with fewer
						// coins the pay screen opens instead. The analytics event below is logged
						// either way.
						if (CGGlobalVars.getInstance().userConfig().coin >= 200)  {
							deleteWrongOne();
						} else {
							pushFragment(PayFragment.class, R.id.play_push_stack, null, true, 0);
						}
						
						MobclickAgent.onEvent(getBaseContext(), "event_guess_delete_word", 
								String.valueOf(CGSubjectManager.getInstance().currentIndex()));
					}
				}, 
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					    CGGlobalVars.getInstance().playSound(3, 0);
						popTopFragment();
					}
				});
			}
		});
		
		SimpleButton hint = (SimpleButton) findViewById(R.id.btn_tishi);
		hint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				DlgFragment.show(CGPlayActivity.this, R.id.play_push_stack, 
						R.string.dialog_btn_confirm, R.string.dialog_btn_cancel, R.string.play_hint_hint,
						new OnClickListener() {
					@Override
					public void onClick(View v) {
					    CGGlobalVars.getInstance().playSound(3, 0);
						popTopFragment();
						
						// A hint costs 300 coins, as showHint subtracts; the event is logged only
						// when the hint is actually given.
						if (CGGlobalVars.getInstance().userConfig().coin < 300) {
							pushFragment(PayFragment.class, R.id.play_push_stack, null, true, 0);
						} else {
							MobclickAgent.onEvent(getBaseContext(), "event_guess_tips_word", 
									String.valueOf(CGSubjectManager.getInstance().currentIndex()));
							showHint();
						}
					}
				}, 
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					    CGGlobalVars.getInstance().playSound(3, 0);
						popTopFragment();
					}
				});
			}
		});
		
		SimpleButton share = (SimpleButton) findViewById(R.id.btn_share);
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					CGGlobalVars.getInstance().playSound(3, 0);
					HashMap<String, Object> data = new HashMap<String, Object>();
					// Captures the content view as a bitmap and passes both it and a 400×400
					// thumbnail to the share fragment.
					Bitmap bitmap = getBitmapOfView(getWindow().getDecorView().findViewById(android.R.id.content));
					Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
					data.put("thumb", thumbBitmap);
					data.put("image", bitmap);
					data.put("help", "1");
					pushFragment(ShareFragment.class, R.id.play_push_stack, data, true, ShareFragment.SHARE_CODE_SHARE);
			}
		});
	}
	
	private void fitScreenSize() {
		LinearLayout answerInput = (LinearLayout) findViewById(R.id.answer_input);
		LinearLayout gridContainer = (LinearLayout) findViewById(R.id.gridview_container);
		
		// On screens 320 dp wide or narrower, only the top margins of the answer row and key grid
		// shrink, to 10 scaled dp; the other margins are kept.
		if (KXLocalDisplay.SCREEN_WIDTH_DP <= 320) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)answerInput.getLayoutParams(); 
			mlp.setMargins(mlp.leftMargin, KXLocalDisplay.getScaledWidthPixelsByDP(10), mlp.rightMargin, mlp.bottomMargin);  
			answerInput.setLayoutParams(mlp);
			
			ViewGroup.MarginLayoutParams gmlp = (ViewGroup.MarginLayoutParams)gridContainer.getLayoutParams(); 
			gmlp.setMargins(gmlp.leftMargin, KXLocalDisplay.getScaledWidthPixelsByDP(10), gmlp.rightMargin, gmlp.bottomMargin);
			gridContainer.setLayoutParams(gmlp);
		}
	}
	
	/**
	 * Order matters: the emoji rows are emptied before setQuestion adds to them, and fetchSubject
	 * sets mCurSubject and mCurAnsInfo, which every later step reads. The slots must exist before
	 * the delayed modifyAnswer fills them.
	 */
	private void begin() {
		initEmojiContainer();
		fetchSubject();
		setTitle();
		setCoin();
		setQuestion();
		setAnswerKeyBoard();
		
		delayStart();
	}
	
	private void delayStart() {
		// Key taps are ignored for 1500 ms; only then is saved progress replayed onto the
		// now-built grid and slots.
		mGameHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mStart = true;
				modifyAnswer();
			}
		}, 1500);
	}
	
	private void initEmojiContainer() {
		// The first call looks up the three rows; later calls through next() only empty them.
		if (mEmojiContainerList == null) {
			mEmojiContainerList = new ArrayList<LinearLayout>(3);
			LinearLayout top = (LinearLayout) findViewById(R.id.emoji_container_top);
			LinearLayout middle = (LinearLayout) findViewById(R.id.emoji_container_middle);
			LinearLayout bottom = (LinearLayout) findViewById(R.id.emoji_container_bottom); 
			
			mEmojiContainerList.add(top);
			mEmojiContainerList.add(middle);
			mEmojiContainerList.add(bottom);
		} else {
			for(LinearLayout container : mEmojiContainerList) {
				container.removeAllViews();
			}
		}
	}
	
	/**
	 * Restores saved progress for this question. Hinted letters go back into their slots, and
	 * every tipped or deleted character hides one key. Each entry hides the first visible key whose
	 * title matches.
	 */
	private void modifyAnswer() {
		if (mCurAnsInfo != null && mCurAnsInfo.size() > 0) {
			ArrayList<HashMap> tips = (ArrayList<HashMap>) mCurAnsInfo.get("tips");
			ArrayList<String> deletes = (ArrayList<String>) mCurAnsInfo.get("deletes");
			
			ArrayList<String> tipDeletes = null;
			if (tips != null && tips.size() > 0) {
				Iterator<HashMap> it = tips.iterator();
				while (it.hasNext()) {
					HashMap tip = it.next();
					for (Iterator iterator = tip.keySet().iterator(); iterator.hasNext();) {
						String keyName = String.valueOf(iterator.next());
						// A tip's map key is the slot index and its value is the revealed
						// character, so {2=X} puts X into slot 2.
						CGAnswerView answerView = mAnsKeyViewsList.get(Integer.parseInt(keyName));
						Object value = tip.get(keyName);
						String key = String.valueOf(value);
						if (value == null) {
							// stored key may not be a String; read the value from the map's text form
							String tipText = tip.toString();
							int idx = tipText.indexOf("=");
							// Takes the single character after the first '=', so "{2=X}" yields
							// "X".
							key = tipText.substring(idx + 1, idx + 2);
						}
						answerView.setDefaultWord(key);
						
						if (tipDeletes == null) {
							tipDeletes = new ArrayList<String>();
						}
						// Each revealed character also hides one grid key, because that character
						// came out of the grid when the hint was given.
						tipDeletes.add(key);
					}
				}
			}
			
			// Deleted characters come first, then tip characters; each entry hides one visible
			// matching key, so a repeated entry hides a second copy.
			ArrayList<String> needDelete =  new ArrayList<String>();
			if (deletes != null && deletes.size() > 0) {
				needDelete.addAll(deletes);
			}
			
			if (tipDeletes != null && tipDeletes.size() > 0) {
				needDelete.addAll(tipDeletes);
			}
			
			if (needDelete != null && needDelete.size() > 0) {
				for(Iterator it=needDelete.iterator(); it.hasNext();) {
					String deletekey = String.valueOf(it.next());
					for (int i = 0; i < mAdapter.getCount(); i++) {
						View v = (View) mAdapter.getItem(i);
						if (v == null) {
							continue;
						}
						
						CGAnswerButton btn = (CGAnswerButton) v.getTag();
						if (btn.isVisible() && btn.title().equals(deletekey)) {
							btn.Visible(false);
							break;
						}
					}
				}
			}
		}
	}
	
	private void showHint() {
		// Collects the indexes of slots that are not yet correct and picks one at random.
		ArrayList<Integer> keyList = new ArrayList<Integer>();
		for (int i = 0; i < mAnsKeyViewsList.size(); i++) {
			CGAnswerView v =  mAnsKeyViewsList.get(i);
			if (v != null && !v.isCorrect()) {
				keyList.add(i); 
			}
		}
		
		if (keyList.size() > 0) {
			Collections.shuffle(keyList);
			CGAnswerView v =  mAnsKeyViewsList.get(keyList.get(0));
			String correct = String.valueOf(mCurSubject.get("answer"));
			String[] strArr = StringUtil.String2StringArr(correct);
			// String2StringArr splits the answer per character, so the slot index picks the right
			// character.
			String key = strArr[keyList.get(0)];
			
			// If the player had already put a character in that slot, its grid key is shown again
			// before the slot is overwritten, so that character is not lost.
			if (v.isUsed()) {
				int mPos = v.getPos();
				View vg = (View) mAdapter.getItem(mPos);
				if (vg != null) {
					CGAnswerButton btn = (CGAnswerButton) vg.getTag();
					btn.Visible(true);
				}
			}
			
			v.setDefaultWord(key);
			
			int reduce = 300;
			CGGlobalVars.getInstance().userConfig().operateCoin(reduce * (-1));
			setCoin();
			
			// If every key with this character is already hidden, for example because the player
			// used it in another slot, hideOneKey returns -1 and nothing more is hidden.
			hideOneKey(key);
			
			ArrayList<HashMap> tips = (ArrayList<HashMap>) mCurAnsInfo.get("tips");
			if (tips == null) {
				tips = new ArrayList<HashMap>();
				mCurAnsInfo.put("tips", tips);
			}
			
			// Stored as slot index to character, which modifyAnswer reads back on reload.
			HashMap tipInfo = new HashMap<Integer, String>();
			tipInfo.put(keyList.get(0), key);
			tips.add(tipInfo);
			
			CGGlobalVars.getInstance().userConfig().save();
			
			// An empty key fills no slot; it only rebuilds the answer string and runs checkSucc,
			// so a hint that completes the answer triggers success.
			setAnsBoard("", -1);
		}
	}
	
	/**
	 * Hides the first visible key with this title. Returns its index, or -1 when no visible key
	 * matches.
	 */
	private int hideOneKey(String key) {
		int count = mAdapter.getCount();
		int index = -1;
		for (int i = 0; i < count; i++) {
			View v = (View) mAdapter.getItem(i);
			CGAnswerButton btn = (CGAnswerButton) v.getTag();
			if (btn.isVisible() && btn.title().equals(key)) {
				btn.Visible(false);
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	private void deleteWrongOne() {
		// Candidates are visible keys whose character does not occur anywhere in the answer. For
		// answer "AB" and keys A, C, B, D, the candidates are C and D. When none are left, nothing
		// is hidden and no coins are charged.
		String correct = String.valueOf(mCurSubject.get("answer"));
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View v = (View) mAdapter.getItem(i);
			CGAnswerButton btn = (CGAnswerButton) v.getTag();
			if (btn.isVisible()) {
				int index = correct.lastIndexOf(btn.title());
				if (index < 0) {
					list.add(i);
				}
			}
		}
		
		if (list.size() > 0) {
			Collections.shuffle(list);
			View v = (View) mAdapter.getItem(list.get(0));
			if (v != null) {
				CGAnswerButton btn = (CGAnswerButton) v.getTag();
				btn.Visible(false);
				
				int reduce = 200;
				CGGlobalVars.getInstance().userConfig().operateCoin(reduce * (-1));
				setCoin();
				
				ArrayList<String> deletes = (ArrayList<String>) mCurAnsInfo.get("deletes");
				if (deletes == null) {
					deletes = new ArrayList<String>();
					mCurAnsInfo.put("deletes", deletes);
				}
				// Stores the character rather than the grid position; on reload modifyAnswer hides
				// the first visible key with that character.
				deletes.add(btn.title());
				
				CGGlobalVars.getInstance().userConfig().save();
			}
		}
	}
	
	private void fetchSubject() {
		mCurSubject = CGSubjectManager.getInstance().fetchSubject();
		mCurAnsInfo = CGGlobalVars.getInstance().userConfig().fetchAnswerInfo(
				CGSubjectManager.getInstance().currentIndex());
		
		// A missing answer becomes "" only in mCorrectAns; the other methods read "answer"
		// straight from mCurSubject.
		mCorrectAns = (String)mCurSubject.get("answer");
		if (mCorrectAns == null) {
		    mCorrectAns = "";
		}
		
		initKeys();
	}
	
	/**
	 * Size of the key grid.
	 */
	private int KEY_COUNT = 24;
	private void initKeys() {
		String keys = null;
		
		ArrayList<String> list = null;
		
		keys = (String)mCurAnsInfo.get("keys");
		if (keys == null) {
		    keys = "";
		}
		
		// 重新生成keys
		if (keys.length() == 0 || keys.length() > KEY_COUNT) {
		    String confuseKeys = (String)mCurSubject.get("keys");
		    int length = confuseKeys.length() + ((String)mCurSubject.get("answer")).length();
		    // The subject's confusing characters are cut so that answer plus confusers is at most
		    // 24. For a 4-character answer with 25 confusers, 20 are kept.
		    if (length > KEY_COUNT) {
		        confuseKeys = confuseKeys.substring(0, KEY_COUNT - ((String)mCurSubject.get("answer")).length());
		    }
		    
			keys = String.format("%s%s", (String)mCurSubject.get("answer"),
					confuseKeys);
			
			// Short sets are padded with random characters, Chinese when "cn" is "1". A
			// 4-character answer with 10 confusers gets 10 random characters to reach 24.
			if (keys.length() < KEY_COUNT) {
				String cnStr = String.valueOf(mCurSubject.get("cn"));
				Boolean cn = false;
				if (cnStr.equals("1")) {
					cn = true;
				}
				String othersKeys = CGSubjectManager.getInstance().
						randomCharacters(KEY_COUNT - keys.length(), cn);
				
				keys = String.format("%s%s", keys, othersKeys);
			}
			
			list = new ArrayList<String>(keys.length());
			String[] strArr = StringUtil.String2StringArr(keys);
			for (int i = 0; i < strArr.length; i++) {
				list.add(strArr[i]);
			}
			
			Collections.shuffle(list);
			StringBuilder sb = new StringBuilder();
			for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
				String obj = iterator.next();
				sb.append(obj);
			}
			keys = sb.toString();
			
			// The shuffled order is saved, so hint and delete restores find the same keys.
			mCurAnsInfo.put("keys", keys);
			
			CGGlobalVars.getInstance().userConfig().save();
		} else {
			list = new ArrayList<String>(keys.length());
			String[] strArr = StringUtil.String2StringArr(keys);
			for (int i = 0; i < keys.length(); i++) {
				list.add(strArr[i]);
			}
		}
		
		// A new grid and adapter are built when no grid exists; otherwise the existing adapter is
		// reloaded and the grid's layout animation replayed.
		if (keyGrid == null) {
			initKeysGrid(list);
		} else {
			LayoutAnimationController lac = keyGrid.getLayoutAnimation();
	        lac.start();
	        mAdapter.reloadList(list);
		}
	}
	
	private void initKeysGrid(ArrayList<String> list) {
		// The grid's adapter reports key taps to KeyClick, which fills the slots.
		keyGrid = (GridView)mInflate.inflate(R.layout.key_grid, null);
		mGridContainer.addView(keyGrid);
		
		mAdapter = new CGAnswerItemAdapter(getBaseContext(), list);
		mItemClickListener = new KeyClick();
		mAdapter.setItemListener(mItemClickListener);
		keyGrid.setAdapter(mAdapter);
		
		keyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Every part of the grid's layout animation is set to linear timing; the cast expects the
		// animation to be an AnimationSet.
		LayoutAnimationController lac = keyGrid.getLayoutAnimation();
		if (lac != null) {
			AnimationSet ams = (AnimationSet)lac.getAnimation();
			List<Animation> amlist = ams.getAnimations();
			ams.setInterpolator(new LinearInterpolator());
			lac.setInterpolator(new LinearInterpolator());
			for (Iterator iterator = amlist.iterator(); iterator.hasNext();) {
				Animation am = (Animation) iterator.next();
				am.setInterpolator(new LinearInterpolator());
			}
		}
	}
	
	private void setQuestion() {
		TextView type = (TextView) findViewById(R.id.question_type);
		String category = String.valueOf(mCurSubject.get("category"));
		type.setText(category);

		// "pic" holds picture names split on '|'. Four or fewer pictures go in the middle row.
		// With more, pictures 1–4 go on top, 5–8 in the middle and 9 onward at the bottom, so 6
		// pictures place 4 on top and 2 in the middle.
		String[] picArr = String.valueOf(mCurSubject.get("pic")).split("\\|");
		for (int i = 0; i < picArr.length; i++) {
			CGEmojiView emoji = new CGEmojiView(this, picArr[i]);
			LinearLayout layout = null;
			if (picArr.length > 4) {
				if (i < 4) {
					layout = mEmojiContainerList.get(0);
				} else if (i > 7) {
					layout = mEmojiContainerList.get(2);
				} else {
					layout = mEmojiContainerList.get(1);
				}
			} else {
				layout = mEmojiContainerList.get(1);
			}
			layout.addView(emoji);
		}
	}
	
	private void setTitle(){
		TextView title = (TextView) findViewById(R.id.center_text);
		// The manager's index is zero-based, so the title shows index + 1.
		String qIndex = String.valueOf(CGSubjectManager.getInstance().currentIndex() + 1);
		title.setText(qIndex);
	}
	
	public void setCoin() {
		SimpleButton coinBtn = (SimpleButton) findViewById(R.id.btn_coin);
		String coin = String.valueOf(CGGlobalVars.getInstance().userConfig().coin);
		coinBtn.setText(coin);
	}
	
	private void setAnswerKeyBoard() {
		// The first call finds the answer row; later calls empty it and the list, then add one
		// slot per answer character.
		if (mAnsKeyViewsList == null) {
			mAnsKeyViewsList = new ArrayList<CGAnswerView>();
			mAnswerKeyBoard = (ViewGroup) findViewById(R.id.answer_input);
		} else {
			mAnsKeyViewsList.clear();
			mAnswerKeyBoard.removeAllViews();
		}
		
		String correct = String.valueOf(mCurSubject.get("answer"));
		int length = correct.length();
		for (int i = 0; i < length; i++) {
			CGAnswerView av = new CGAnswerView(getBaseContext());
			mAnsKeyViewsList.add(av);
			mAnswerKeyBoard.addView(av);
			av.setOnTouchListener(new onAnswerTouchListener());
			
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)av.getLayoutParams(); 
			// Top 10, right 8 and bottom 10 are raw pixels, not dp.
			mlp.setMargins(mlp.leftMargin, 10, 8, 10);  
			av.setLayoutParams(mlp);
			av.setOnClickListener(new AnswerBoardViewClickHandler());
		}
	}
	
	private void checkGuide() {
	}
	
	/**
	 * Tapping a filled slot clears it and shows its grid key again, found by the grid position the
	 * slot stored. Hinted (correct) slots and taps during the blink are ignored.
	 */
	private class AnswerBoardViewClickHandler implements OnClickListener {

		@Override
		public void onClick(View v) {
			CGAnswerView av = (CGAnswerView) v;
			if (!mAnsBoardClickable) {
				return;
			}
			
			if (av.isCorrect()) {
				return;
			}
			
			// Red text marks a failed attempt; clearing any slot turns the board white and clears
			// mFail, so keys accept taps again.
			if (av.getTextColor() == Color.RED) {
				changeAnswerBoardColor(Color.WHITE);
				mFail = false;
			}
			View vg = (View) mAdapter.getItem(av.getPos());
			CGAnswerButton btn = (CGAnswerButton) vg.getTag();
			av.setText("");
			btn.Visible(true);
		}
	}
	
	private void setAnsBoard(String key, int position) {
		// Walks the slots in order: filled slots add their character, and the first empty one
		// takes the new key and its grid position. With a 4-character answer, slots "A", empty,
		// "C", empty and key "B" give "ABC"; that length differs from 4, so nothing happens yet.
		Iterator<CGAnswerView> it = mAnsKeyViewsList.iterator();
		StringBuilder sb = new StringBuilder();
		Boolean hasSet = false;
		while (it.hasNext()) {
			CGAnswerView answer = it.next();
			if (answer.isUsed()) {
				sb.append(answer.getKey());
			} else {
				if (!hasSet && !key.equals("")) {
					hasSet = true;
					answer.setText(key);
					answer.setPos(position);
					sb.append(key);
				}
			}
		}
		
		checkSucc(sb.toString());
	}
	
	private void checkSucc(String answer) {
		String correct = String.valueOf(mCurSubject.get("answer"));
		if (answer.equals(correct)) {
			if (!mIsSucc) {
				mIsSucc = true;
				onSucc();
			}
		} else {
			// A wrong string only fails once it is as long as the answer, which happens only when
			// every slot is filled.
			if (answer.length() == correct.length()) {
				onFail();
			}
		}
	}
	
	private class KeyClick implements onKeyClickListener {
		
		@Override
		public void keyClicked(View view, int position) {
			CGAnswerButton btn = (CGAnswerButton) view.getTag();
			// Before the start delay ends or after a failure, a tap only plays the key's sound.
			if (!mStart || mFail) {
				btn.playSound();
				return;
			}
			
			// A hidden key places no character.
			if (btn.isVisible()) {
				setAnsBoard(btn.title(), position);
			}
			btn.clickHandler();
		}
	}
	
	private class onAnswerTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motion) {
			CGAnswerView av = (CGAnswerView) view;
			if (av.isUsed()) {
				// Pressing a filled slot scales it to 1.4× in 50 ms and holds that size; releasing
				// runs a 1.0× scale, which restores it.
				if (motion.getAction() == MotionEvent.ACTION_DOWN) {
					CGGlobalVars.getInstance().playSound(2, 0);
					ScaleAnimation am = new ScaleAnimation(1.0f, 1.4f, 1.00f, 1.4f, 
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					am.setDuration(50);
					am.setFillAfter(true);
					am.setInterpolator(new LinearInterpolator());
					view.startAnimation(am);
				} else if (motion.getAction() == MotionEvent.ACTION_UP) {
					ScaleAnimation am = new ScaleAnimation(1.0f, 1.0f, 1.00f, 1.0f, 
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					am.setDuration(50);
					am.setFillAfter(true);
					am.setInterpolator(new LinearInterpolator());
					view.startAnimation(am);
				}
				// Returning false lets the click handler clear the slot.
				return false;
			}
			// Returning true consumes the touch, so empty slots never reach their click handler.
			return true;
		}
		
	}
	
	private void onSucc() {
		// The index is read before the manager advances, so the success screen shows the solved
		// question's number.
		int coin = CGSubjectManager.getInstance().coinAward(40.0f);
		HashMap data = new HashMap();
		data.put("coin", String.format("%d", coin));
		data.put("index", String.valueOf(CGSubjectManager.getInstance().currentIndex()));
		
		data.put("answer", mCurSubject.get("answer"));
		
		// Coins are added only when ansComplete() is true, but the answered index is always
		// advanced and saved.
		if (CGGlobalVars.getInstance().userConfig().ansComplete()) {
			CGGlobalVars.getInstance().userConfig().operateCoin(coin);
			setCoin();
		} 
		CGGlobalVars.getInstance().userConfig().setAnsIndex(CGGlobalVars.getInstance().userConfig().ansIndex() + 1);
		CGGlobalVars.getInstance().userConfig().save();
		
		// After the last subject the game-over screen opens; otherwise the manager moves to the
		// next subject and the success fragment is pushed, and next() later builds that subject.
		if (CGSubjectManager.getInstance().isComplete()) {
			CGGlobalVars.getInstance().playSound(0, 0);
			Intent it = new Intent(this, CGGameOverActivity.class);
            AnimationUtil.startActivity(CGPlayActivity.this, it, 4);
		} else {
			CGSubjectManager.getInstance().next();
			CGGlobalVars.getInstance().playSound(1, 0);
			pushFragment(CGSuccFragment.class, R.id.play_push_stack, data, true, 0);
		}
	}
	
	private void onFail() {
		mFail = true;
		mAnsBoardClickable = false;
		mBlinkTimes = 0;
		
		// Ticks every 200 ms for 1200 ms. Ticks 1 to 5 alternate red, white, red, white, red, so
		// the board ends red. onFinish only re-enables slot taps; mFail stays true until the
		// player clears a slot.
		new CountDownTimer(1200, 200) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				mBlinkTimes ++;
				if (mBlinkTimes == 1) {
					changeAnswerBoardColor(Color.RED);
				} else if (mBlinkTimes == 2) {
					changeAnswerBoardColor(Color.WHITE);
				} else if (mBlinkTimes == 3) {
					changeAnswerBoardColor(Color.RED);
	            } else if (mBlinkTimes == 4) {
	            	changeAnswerBoardColor(Color.WHITE);
	            } else if (mBlinkTimes == 5) {
	            	changeAnswerBoardColor(Color.RED);
	            }
			}
			
			@Override
			public void onFinish() {
				mAnsBoardClickable = true;
			}
		}.start();
		
	}
	
	private void changeAnswerBoardColor(int color) {
		Iterator<CGAnswerView> it = mAnsKeyViewsList.iterator();
		while (it.hasNext()) {
			CGAnswerView answer = it.next();
			// Hinted (correct) slots keep their colour.
			if (!answer.isCorrect()) {
				answer.setTextColor(color);
			}
		}
	}
	
	private void reset() {
		mStart = false;
		mFail = false;
		mAnsBoardClickable = true;
				
		// With keyGrid null, the next initKeys builds a fresh grid and adapter.
		mGridContainer.removeView(keyGrid);
		keyGrid = null;
		mIsSucc = false;
		mAnswerKeyBoard.removeAllViews();
		mAnsKeyViewsList.clear();
		
		// Runs on the old adapter, which mAdapter still refers to until initKeys replaces it.
		showAllKeys();
	}
	
	private void showAllKeys() {
		// Walks all 24 positions and skips any item that is null.
		for (int i = 0; i < KEY_COUNT; i++) {
			View v = (View) mAdapter.getItem(i);
			if (v != null) {
				CGAnswerButton btn = (CGAnswerButton) v.getTag();
				btn.Visible(true);
			}
		}
	}
	
	/**
	 * onSucc has already moved the manager on, so begin() loads the following subject.
	 */
	public void next() {
		reset();
		begin();
	}
	
	/**
	 * The banner timer runs only while the screen is shown: stopped when the player leaves it and
	 * started again on return.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		advTimer.cancel();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		showAdv();
	}
	
	@Override
	public void finish() {
        super.finish();
        AnimationUtil.finishActivity(this, 4);
    }
	
	public int getImage(String imageName) {
		// Uses the part before the first dot, so "smile.png" looks up drawable "smile";
		// getIdentifier returns 0 when there is no such drawable.
		String[] imageFile = imageName.split("\\.");
		int resId = getResources().getIdentifier(imageFile[0], "drawable", getBaseContext().getPackageName());

		return resId;
	}

	/**
	 * The TimerTask runs on the java.util.Timer thread, not the UI thread. A cancelled Timer takes
	 * no new task, so a running one is replaced.
	 */
	private void showAdv(){
		if(advTimer == null) {
			advTimer = new Timer();
		} else {
			advTimer.cancel();
			advTimer = new Timer();
		}

		// The first banner call runs after one interval, then every interval.
		advTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				YouMi.getInstance(CGPlayActivity.this).smartBannerShow();
			}
		}, TIMER_INTERVAL, TIMER_INTERVAL);
	}
	
	/**
	 * Lets the grid adapter report a tapped key's view and grid position; that position is stored
	 * in the slot so the key can be shown again.
	 */
	public interface onKeyClickListener {
		public void keyClicked(View view, int position);
	}
	
}
