/*
 * Reports the active network's ConnectivityManager type, or TYPE_NO when no network is active or
 * connected.
 */
package com.zenvinor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：TYPE_NO 表示无网络，否则为 ConnectivityManager 的网络类型
 */
public class NetworkUtils {

	public static final int TYPE_NO = -1;

	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null info means no active network. It counts as offline, as does a network that exists
		// but is not yet connected.
		if (info == null || !info.isConnected()) {
			return TYPE_NO;
		}
		return info.getType();
	}
}
