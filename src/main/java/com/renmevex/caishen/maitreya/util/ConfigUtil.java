/*
 * Reads and writes account and preference values in the private SharedPreferences file config,
 * opened once from the application context and shared by every accessor. Each keep method commits
 * synchronously and returns whether the write succeeded; getters fall back to 0, false or the
 * empty string. getToken falls back to the device id when no token is stored, and addFobi updates
 * the stored fobi count locally while sending the new total to the server.
 */
package com.renmevex.caishen.maitreya.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.maitreya.base.BaseApplication;

public class ConfigUtil {
	private static final String CONFIG	= "config";
	private static final String USER_ID = "user_id";
	private static final String FOBI = "fobi";
	private static final String TOKEN = "token";
	private static final String USER_NAME = "user_name";
	private static final String USER_PSW = "user_psw";

	public static final String SOUND_SET_KEY = "sound_set_key";
	private static SharedPreferences	mSharedPreferences;

	public static boolean getMusicSet(){
		// Music is off until something stores true.
		return getSharedPreferences().getBoolean(SOUND_SET_KEY,false);
	}

	public static boolean keepMusicSet(boolean set) {
		return getSharedPreferences().edit().putBoolean(SOUND_SET_KEY,set).commit();
	}

	public static int getUserId() {
		// 0 means no id is stored; FoUtils.uploadFo treats 0 as the signal to save the id the
		// server returns.
		return getSharedPreferences().getInt(USER_ID, 0);
	}

	public static int getFoBi (){
		return  getSharedPreferences().getInt(FOBI, 0);
	}

	/**
	 * Stored token first, else the TelephonyManager device id, else the literal string "null"; the
	 * fallback is never saved, so it is worked out again on every call.
	 */
	public static String getToken (){
		String token =  getSharedPreferences().getString(TOKEN, "");
		if (TextUtils.isEmpty(token)) {
			TelephonyManager tm = (TelephonyManager) BaseApplication.mContext.getSystemService(Context.TELEPHONY_SERVICE);
			token = tm.getDeviceId();
			if (TextUtils.isEmpty(token)) {
				token = "null";
			}
		}
		return token;
	}

	public static boolean keepUserId(int user_id) {
		return getSharedPreferences().edit().putInt(USER_ID,user_id).commit();
	}

	public static boolean keepFobi (int fobi) {
		return getSharedPreferences().edit().putInt(FOBI,fobi).commit();
	}

	/**
	 * Example: balance 10 with increase -15 would give -5, so nothing changes and false is
	 * returned; increase -4 sends 6 to the server and stores 6 locally without waiting for the
	 * reply, whose callbacks ignore the result.
	 */
	public static boolean addFobi (int increaseFobi) {
		SharedPreferences haredPreferences = getSharedPreferences();
		int fobi = getFoBi();
		if (fobi + increaseFobi < 0) {
			return false;
		} else {
			FSFApi fsfApi = new FSFApi();
				fsfApi.fobi(getUserId(), String.valueOf(fobi + increaseFobi), new ApiCallback() {
					@Override
					public void onSuccess(Object object) {

					}

					@Override
					public void onFailure(Throwable error, String content) {

					}
				});
			return haredPreferences.edit().putInt(FOBI,fobi + increaseFobi).commit();
		}
	}

	public static boolean keepToken(String token) {
		return getSharedPreferences().edit().putString(TOKEN,token).commit();
	}

	public static String getUserName() {
		return getSharedPreferences().getString(USER_NAME, "");
	}

	public static boolean keepUserName(String name) {
		return getSharedPreferences().edit().putString(USER_NAME, name).commit();
	}

	public static boolean keepUserPassword(String pwd) {
		return getSharedPreferences().edit().putString(USER_PSW, pwd).commit();
	}

	public static String getUserPassword() {
		return getSharedPreferences().getString(USER_PSW, "");
	}

	public static boolean exitUser() {
		// clear removes every key in the file, including the music setting, not only the account
		// values.
		return getSharedPreferences().edit().clear().commit();
	}

	/**
	 * synchronized so concurrent first calls from background threads create one instance;
	 * BaseApplication.mContext must already be set.
	 */
	private static synchronized SharedPreferences getSharedPreferences() {
		if (mSharedPreferences == null) {
			mSharedPreferences = BaseApplication.mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}
}
