/*
 * Singleton that reads the question list from the assets once, keeps the index of the question
 * being played, and moves it forward to the last question at most. init has to run after
 * CGGlobalVars.init, since it starts at the saved progress index in the user config. It also
 * rounds coin awards and makes random filler characters for the key grid.
 */
package com.alvoria.crazyemoji.subject;

import android.content.Context;

import com.alvoria.crazyemoji.common.CGGlobalVars;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * The questions of assets/subjects.json and which one is being played.
 */
public class CGSubjectManager {

	private static final String SUBJECTS_FILE = "subjects.json";

	private static CGSubjectManager sInstance = null;

	private ArrayList<HashMap> mSubjects = null;
	private int mIndex = 0;
	private Random mRandom = new Random();

	public static synchronized CGSubjectManager getInstance() {
		if (sInstance == null) {
			sInstance = new CGSubjectManager();
		}
		return sInstance;
	}

	/**
	 * Loads the questions once and starts at the saved answer index, kept within the list so a
	 * finished game reopens on its last question.
	 */
	public void init(Context context) {
		// A non-null list shows that the questions are already loaded, so later calls do nothing.
		if (mSubjects != null) {
			return;
		}
		mSubjects = new ArrayList<HashMap>();
		// try-with-resources closes the asset stream, even when parsing fails.
		try (InputStream in = context.getAssets().open(SUBJECTS_FILE)) {
			JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				// Every value is read through getString, so numbers in the file are stored as
				// Strings.
				HashMap<String, String> subject = new HashMap<String, String>();
				for (Iterator<String> it = json.keys(); it.hasNext();) {
					String key = it.next();
					subject.put(key, json.getString(key));
				}
				mSubjects.add(subject);
			}
		} catch (IOException | JSONException e) {
			// A missing or unreadable file makes init throw an IllegalStateException.
			throw new IllegalStateException(e);
		}
		// For example, with 10 questions and a saved index of 10, play starts at index 9.
		mIndex = Math.min(CGGlobalVars.getInstance().userConfig().ansIndex(), mSubjects.size() - 1);
	}

	/**
	 * The current question: "answer", "keys" (decoys), "cn", "category" and "pic".
	 */
	public HashMap fetchSubject() {
		return mSubjects.get(mIndex);
	}

	public int currentIndex() {
		return mIndex;
	}

	/**
	 * On the last question the index stays where it is, and isComplete then returns true.
	 */
	public void next() {
		if (mIndex < mSubjects.size() - 1) {
			mIndex++;
		}
	}

	/**
	 * True when the current question is the last one.
	 */
	public boolean isComplete() {
		return mIndex >= mSubjects.size() - 1;
	}

	public int coinAward(float award) {
		// Math.round rounds halves up; for example 2.5 gives 3 and 2.4 gives 2.
		return Math.round(award);
	}

	/**
	 * Random upper-case letters, or common Chinese characters when cn is set.
	 */
	public String randomCharacters(int count, Boolean cn) {
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			// cn is unboxed here, so a null value throws a NullPointerException.
			if (cn) {
				sb.append((char) (0x4E00 + mRandom.nextInt(0x9FA5 - 0x4E00 + 1)));
			} else {
				// nextInt(26) gives 0 to 25, so each character is a letter from A to Z.
				sb.append((char) ('A' + mRandom.nextInt(26)));
			}
		}
		return sb.toString();
	}
}
