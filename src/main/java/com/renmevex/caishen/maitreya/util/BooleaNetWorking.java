/*
 * Reports whether an active network exists and the connectivity service marks it as available.
 */
package com.renmevex.caishen.maitreya.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类 名 BooleaNetWorking
 * 描 述 判断网络状态
 */
public class BooleaNetWorking {
	/**
	 * 
	 * 方  法： 判断当前有无网络
	 */
	public static  boolean  booleaNetWorking(Context context){
		ConnectivityManager cManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// No active network gives null info and therefore false.
		if (info!=null&&info.isAvailable()) {
			return true;
		}else {
			return false;
		}
	}

}
