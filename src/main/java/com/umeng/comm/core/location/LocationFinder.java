/*
 * Eager singleton that starts an asynchronous location lookup on the current location SDK.
 */
package com.umeng.comm.core.location;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.sdkmanager.LocationProviderManager;

/**
 * 获取位置信息,异步执行
 * 
 */
public class LocationFinder {

	private static LocationFinder instance = new LocationFinder();
	
	private LocationFinder() {
	}
	
	public static LocationFinder getInstance() {
		return instance;
	}

	/**
	 * 获取地理位置信息，采用异步获取方式。
	 * 
	 * @param context 上下文
	 * @param listener 获取地理位置的回调监听器
	 */

	public void findLocation(final Context context,
			final Listeners.SimpleFetchListener<Location> listener) {
		Locateable sdk = LocationProviderManager.getInstance().getCurrentSDK();
		// Initializing here, on the calling thread, makes sure the manager exists before
		// background polling begins; every call starts a new task.
		if (!sdk.isInitialized()) {
			sdk.init(context);
		}
		LocationFinderTask task = new LocationFinderTask(this, sdk, listener);
		
		// The result reaches the listener on the main thread.
		task.execute();
	}

}
