/*
 * Location task that hands the polled result, possibly null, to a fetch listener.
 */
package com.umeng.comm.core.location;

import android.location.Location;

import com.umeng.comm.core.listeners.Listeners;

/**
 * 获取地理位置任务
 * 
 */
class LocationFinderTask extends LocationAsyncTask {

	final LocationFinder finder;
	final Listeners.SimpleFetchListener listener;
	
	LocationFinderTask(LocationFinder finder, Locateable sdk,
			Listeners.SimpleFetchListener listener) {
		super(sdk);
		this.finder = finder;
		this.listener = listener;
	}
	
	@Override
	protected void onPostExecute(Location result) {
		// onPostExecute runs on the main thread, so the listener is called there; a null listener
		// is skipped.
		deliverLocation(result);
	}

	/**
	 * 返回当前地理位置的回调。
	 * 
	 * @param location 返回当前地理位置
	 */
	protected void deliverLocation(Location location) {
		if (null != listener) {
			listener.onComplete(location);
		}
	}
}
