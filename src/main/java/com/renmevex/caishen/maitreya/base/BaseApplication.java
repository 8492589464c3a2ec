/*
 * Stores the application context in a static field and sets up PromptShangXiangService and the
 * PushAlarmService alarm before any activity starts.
 */
package com.renmevex.caishen.maitreya.base;

import android.app.Application;
import android.content.Context;

import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.receiver.PromptShangXiangService;
import com.renmevex.caishen.maitreya.util.PushAlarmService;

/**
 * 应用入口：保存全局上下文、应用名和当前的佛，并启动提醒。
 */
public class BaseApplication extends Application {

	public static Context mContext;
	public static String mAppName = "AndroidFSF";
	/**
	 * Starts null. Other code sets it, and the screens that buy offerings read it.
	 */
	public static FoBean currentFo;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		PromptShangXiangService.getInstance(this);
		PushAlarmService.getInstance(this).setAlarmTime();
	}
}
