/*
 * A lazily created singleton that schedules a wake-up broadcast with action PROMPT_ACTION for 8:00
 * the next day. Creating the instance already sets the alarm, and PromptReceiver calls setAlarm
 * again each time it handles a prompt.
 */
package com.renmevex.caishen.maitreya.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class PromptShangXiangService {
	/**
	 * 用于广播接收器的就是这里
	 */
	public static final String PROMPT_ACTION = "PROMPT_ACTION";

	private AlarmManager mAlarmManager = null;// 全局闹钟管理
	private static PromptShangXiangService mPrompt = null;// 单例对象设置
	private Context mContext = null;// 上下文对象

	private SharedPreferences mReader = null;
	private final String FILE_NAME = "file";// 存取希望设置的记录

	private PromptShangXiangService(Context context) {
		mContext = context;
		mReader = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		mAlarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		setAlarm();
	}

	/**
	 * The Context from the first call is kept for good; later calls ignore their argument.
	 */
	public static PromptShangXiangService getInstance(Context context) {
		if (mPrompt == null) {
			mPrompt = new PromptShangXiangService(context);
		}
		return mPrompt;
	}

	public void setAlarm() {
		// 拿到日期的对象,当前的日期
		Calendar cal = Calendar.getInstance();
		// 设置闹钟,第二天8点钟
		cal.set(Calendar.HOUR_OF_DAY, 8);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		// The day is added after the time is set to 8:00, so the alarm always falls tomorrow
		// morning, even when called before 8:00. Calendar rolls over month and year ends, so 31
		// December becomes 1 January.
		cal.add(Calendar.DATE, 1);
		Log.e("Prompt Receiver Set", ""+cal.get(Calendar.DATE)+"天");
		Intent intent = new Intent(PROMPT_ACTION);
		// The request code and action are the same each time, so the PendingIntent matches the
		// earlier one. Each set therefore replaces the pending alarm instead of adding a second
		// one.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}

}
