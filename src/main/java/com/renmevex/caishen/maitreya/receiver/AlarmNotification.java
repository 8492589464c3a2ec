/*
 * Handles an alarm broadcast by showing a notification for the day named in the "DAY" extra. It
 * then calls setAlarmTime on the PushAlarmService singleton. Tapping the notification opens
 * MainActivity.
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
import com.renmevex.caishen.maitreya.util.PushAlarmService;

public class AlarmNotification extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		String mess = intent.getStringExtra("DAY");
		// The title and body use the same text. Fixed id 0 means a new reminder replaces one that
		// is still showing.
		sendNotify(context, "今天是"+mess+"，给菩萨上柱香吧！","今天是"+mess+"，给菩萨上柱香吧！",0);
		PushAlarmService pus = PushAlarmService.getInstance(context);
		pus.setAlarmTime();
	}

	public void sendNotify(Context context, String title, String note,
			int notifyId) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher;

		n.tickerText = note;
		n.when = System.currentTimeMillis();
		// The notification uses the default sound and vibration. Auto-cancel removes it once it is
		// tapped.
		n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		n.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = new Intent(context, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_ONE_SHOT);

		n.setLatestEventInfo(context, title, note, pi);
		nm.notify(notifyId, n);

	}
}
