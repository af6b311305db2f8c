/*
 * String helper with a single splitting method.
 */
package com.alvoria.sdk.utils;

public class StringUtil {

	/**
	 * Splits a string into one element per character.
	 */
	public static String[] String2StringArr(String str) {
		String[] arr = new String[str.length()];
		for (int i = 0; i < str.length(); i++) {
			// charAt works in UTF-16 units, so a character outside the basic plane is split into
			// two elements.
			arr[i] = String.valueOf(str.charAt(i));
		}
		return arr;
	}
}
