/*
 * Opens the RecommendDialog activity in a new task after about three days of device uptime from
 * creation. A Handler created in onCreate schedules the delayed showRecommend call on the thread
 * that runs onCreate.
 */
package com.renmevex.caishen.maitreya.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.renmevex.caishen.fragment.RecommendDialog;

import java.util.Calendar;

/**
 * 类 名 RecommendService
 * 描 述 延时显示推荐信息
 */
public final class RecommendService extends Service {

	final String RECOMMEND_LINK = "http://shouji.360tpcdn.com/140913/d0e8b5c4ec5043425250da1124f3891f/com.buddha.sound_1.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;  
	}  

	@Override  
	public void onCreate() {
		super.onCreate();  
		Log.e("JRSEN", "service is start");
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY,8);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.MILLISECOND,0);
		calendar.add(Calendar.DATE,2);
		// Show the recommendation three days of uptime from now
		final long time = SystemClock.uptimeMillis() + 259200000;
		Handler handler=new Handler();
		// postAtTime compares against uptimeMillis, which pauses in deep sleep, so 259200000 ms (3
		// × 86400000) of uptime can take longer than three calendar days.
		handler.postAtTime(new Runnable() {
			public void run() {
				showRecommend();
			}
		},time);
	}

	private void showRecommend() {
		Log.e("JRSEN", "推荐信息 " + Thread.currentThread().getName());
		Intent intent = new Intent();
		intent.setClass(this, RecommendDialog.class);
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service context,
		// which has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
