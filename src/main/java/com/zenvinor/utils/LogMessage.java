/*
 * Passes the tag and message unchanged to Android's info-level Log.i.
 */
package com.zenvinor.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogMessage {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
