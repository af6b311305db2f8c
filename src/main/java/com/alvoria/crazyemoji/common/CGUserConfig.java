/*
 * Loads the coins, the progress index and the state of each question from SharedPreferences when
 * it is built, and writes all three back only when save() is called. Question states live in a
 * nested map and list tree; toJson and fromJson convert between that tree and org.json objects.
 * Callers change fields or the returned maps and then call save() themselves.
 */
package com.alvoria.crazyemoji.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvoria.crazyemoji.subject.CGSubjectManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The player's coins, progress and the saved state of each question, kept in SharedPreferences.
 * The question states are stored as JSON, so their map keys come back as Strings.
 */
public class CGUserConfig {

	private static final String PREFS_NAME = "user_config";
	private static final int DEFAULT_COIN = 1000;

	/**
	 * This field is public, so callers may set it directly; the new value is only stored when
	 * save() runs.
	 */
	public int coin = DEFAULT_COIN;

	private int mAnsIndex = 0;
	/**
	 * Each key is the question index written as a String, for example "0", so the keys match what
	 * comes back after a JSON round trip.
	 */
	private HashMap<String, HashMap> mAnswers = new HashMap<String, HashMap>();
	private SharedPreferences mPrefs = null;

	public CGUserConfig(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		coin = mPrefs.getInt("coin", DEFAULT_COIN);
		mAnsIndex = mPrefs.getInt("ans_index", 0);
		try {
			// fromJson always turns a JSONObject into a HashMap, which is why this cast holds.
			// Stored text that is not valid JSON makes the constructor throw an
			// IllegalStateException.
			mAnswers = (HashMap<String, HashMap>) fromJson(new JSONObject(mPrefs.getString("answers", "{}")));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The amount may be negative, to spend coins; nothing is stored until save().
	 */
	public void operateCoin(int amount) {
		coin += amount;
	}

	public void save() {
		try {
			// apply() puts the values in memory at once and writes them to disk in the background.
			mPrefs.edit()
					.putInt("coin", coin)
					.putInt("ans_index", mAnsIndex)
					.putString("answers", toJson(mAnswers).toString())
					.apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The saved state of a question ("keys", "tips", "deletes"). Changes to the returned map are
	 * kept by the next save().
	 */
	public HashMap fetchAnswerInfo(int index) {
		// For example, index 0 becomes the key "0"; an unknown index gets a new empty map that is
		// stored under that key.
		String key = String.valueOf(index);
		HashMap info = mAnswers.get(key);
		if (info == null) {
			info = new HashMap();
			mAnswers.put(key, info);
		}
		return info;
	}

	/**
	 * True while the question on screen is the first one not yet solved, so a question solved
	 * again earns nothing.
	 */
	public boolean ansComplete() {
		// This stays true only while the saved progress index equals the question being played.
		return mAnsIndex == CGSubjectManager.getInstance().currentIndex();
	}

	public int ansIndex() {
		return mAnsIndex;
	}

	public void setAnsIndex(int index) {
		mAnsIndex = index;
	}

	/**
	 * Recursively turns maps into JSONObjects with their keys as Strings and lists into
	 * JSONArrays, and passes any other value through unchanged; for example {0={tips=[1]}} becomes
	 * {"0":{"tips":[1]}}.
	 */
	private static Object toJson(Object value) throws JSONException {
		if (value instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
				json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
			}
			return json;
		}
		if (value instanceof List) {
			JSONArray json = new JSONArray();
			for (Object item : (List) value) {
				json.put(toJson(item));
			}
			return json;
		}
		return value;
	}

	/**
	 * The inverse of toJson: objects become HashMaps with String keys, arrays become ArrayLists,
	 * and numbers and strings stay as org.json parsed them.
	 */
	private static Object fromJson(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject json = (JSONObject) value;
			HashMap map = new HashMap();
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, fromJson(json.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray json = (JSONArray) value;
			ArrayList list = new ArrayList();
			for (int i = 0; i < json.length(); i++) {
				list.add(fromJson(json.get(i)));
			}
			return list;
		}
		return value;
	}
}
