/*
 * Writes one boolean to the app's default SharedPreferences synchronously, returning whether the
 * commit succeeded.
 */
package com.renmevex.caishen.maitreya.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的存取
 */
public class PreferenceUtils {

	public static boolean save(Context context, String key, boolean value) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
