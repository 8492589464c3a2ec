/*
 * When its broadcast arrives, posts a notification saying the incense has one hour left to burn.
 * Tapping it opens MainActivity in a new task.
 */
package com.renmevex.caishen.maitreya.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.MainActivity;

/**
 * 时间倒计时提醒Receiver
 */
public class NotificationReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.renmevex.caishen.maitreya.receiver.NotificationReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher;
		Intent i2 = new Intent(context, MainActivity.class);
		// NEW_TASK is needed because a receiver starts the activity from outside any activity.
		i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, i2,
				PendingIntent.FLAG_UPDATE_CURRENT);

		n.setLatestEventInfo(context, "请财神", "您的香还有一个小时就烧完了,快来给自己的护身佛上只香吧！",
				pi);
		// FLAG_NO_CLEAR keeps it through a clear-all. Auto-cancel still removes it when tapped.
		n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
		n.defaults = Notification.DEFAULT_ALL;
		n.tickerText = "您的香还有一个小时就烧完了,快来给自己的财神上只香吧！";
		// The id is the current time cut to an int, so each reminder usually gets a fresh id and
		// stacks instead of replacing the previous one.
		nm.notify((int) System.currentTimeMillis(), n);

	}

}
