/*
 * Schedules a single wake-up alarm for the next 7:00 local time that broadcasts ACTION with the
 * day's label in the DAY extra. One shared instance holds the application context and
 * AlarmManager. Each setAlarmTime call sets one one-shot alarm, so a following day needs another
 * call.
 */
package com.renmevex.caishen.maitreya.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 每日上香提醒：定好下一次早上7点的闹钟，到时由 AlarmNotification 发出通知
 */
public class PushAlarmService {
	public static final String ACTION = "com.renmevex.caishen.maitreya.receiver.AlarmNotification";
	private static final int HOUR = 7;

	private static PushAlarmService mPushAlarm = null;
	private Context mContext;
	private AlarmManager mAlarmManager;

	private PushAlarmService(Context context) {
		// The application context is kept so the long-lived singleton does not hold an activity.
		mContext = context.getApplicationContext();
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	public static PushAlarmService getInstance(Context context) {
		if (mPushAlarm == null) {
			mPushAlarm = new PushAlarmService(context);
		}
		return mPushAlarm;
	}

	public void setAlarmTime() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, HOUR);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// 今天的时间已过，就定在明天
		if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
			cal.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent(ACTION);
		intent.putExtra("DAY", new SimpleDateFormat("M月d日EEEE", Locale.CHINA).format(cal.getTime()));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent with the new extra, so
		// setting it again replaces the earlier alarm rather than adding a second.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}
}
