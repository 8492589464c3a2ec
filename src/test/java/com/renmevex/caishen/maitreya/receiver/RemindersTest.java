/*
 * Checks the three alarm-driven reminders that already exist once freshStart returns: a broadcast
 * that posts an incense-burning-out notification, a prompt that counts days since the last
 * incense, and a 7:00 daily reminder that carries the formatted day. Each test finds an alarm by
 * its intent action through the shadow AlarmManager. It fires the alarm's PendingIntent and idles
 * the looper so the receiver runs. It then reads the posted notification from the shadow
 * NotificationManager and checks that the alarm was scheduled again. Trigger times are compared in
 * whole seconds, so the milliseconds in a scheduled time do not matter.
 */
package com.renmevex.caishen.maitreya.receiver;

import static com.renmevex.caishen.maitreya.UiTestSupport.freshStart;
import static com.renmevex.caishen.maitreya.UiTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renmevex.caishen.maitreya.util.PushAlarmService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The three reminders, armed at app start, post their notifications and arm themselves again. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// freshStart runs before each test, and the alarm lookups below expect the reminders to be
		// scheduled already, with no other start step in the test.
		freshStart();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent's saved intent has this action, or
	 * null if none has it; callers dereference the result directly, so a missing alarm shows up as
	 * a NullPointerException.
	 */
	private ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Builds a local wall-clock time on a whole hour: at(1, 8) is tomorrow at 08:00:00.000, and a
	 * negative dayOffset counts back from today.
	 */
	private static long at(int dayOffset, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Stores the last-incense time in the "setting" preferences; commit writes synchronously, so a
	 * receiver fired right afterwards reads the new value.
	 */
	private void recordIncense(long time) {
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putLong("shang_xiang_record_time", time).commit();
	}

	@Test
	public void incenseBurningOutPostsItsNotification() {
		app.sendBroadcast(new Intent(NotificationReceiver.ACTION));
		idle(0);
		assertEquals(1, notifications().size());
		assertTrue(notifications().get(0).tickerText.toString().contains("香还有一个小时就烧完了"));
	}

	@Test
	public void daysWithoutIncensePromptAtEightTomorrowWithinTenDaysAndRearms() throws Exception {
		ScheduledAlarm prompt = alarm(PromptShangXiangService.PROMPT_ACTION);
		// The first prompt is due tomorrow at 8:00, whatever the current hour is.
		assertEquals(at(1, 8) / 1000, prompt.triggerAtTime / 1000);

		// Three days back (3 * 86400000 ms) is what gives the 3 in the expected title.
		recordIncense(System.currentTimeMillis() - 3 * 86400000L);
		prompt.operation.send();
		idle(0);
		assertEquals("请财神:您已经3天没有上香了",
				notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// After it fires, the prompt alarm is armed again for the same time, tomorrow at 8:00.
		assertEquals(at(1, 8) / 1000, alarm(PromptShangXiangService.PROMPT_ACTION).triggerAtTime / 1000);

		// At ten days back the broadcast adds no notification, so the count stays at the single
		// one from the three-day case.
		recordIncense(System.currentTimeMillis() - 10 * 86400000L);
		app.sendBroadcast(new Intent(PromptShangXiangService.PROMPT_ACTION));
		idle(0);
		assertEquals(1, notifications().size());
	}

	@Test
	public void daysBetweenCountsCalendarDays() throws Exception {
		// daysBetween counts calendar days, not 24-hour spans: today's midnight gives 0, one
		// millisecond earlier (yesterday at 23:59:59.999) already gives 1, and 23:00 seven days
		// ago gives 7.
		assertEquals(0, PromptReceiver.daysBetween(at(0, 0)));
		assertEquals(1, PromptReceiver.daysBetween(at(0, 0) - 1));
		assertEquals(7, PromptReceiver.daysBetween(at(-7, 23)));
	}

	@Test
	public void dailyReminderAtSevenNamesTheDayAndRearms() throws Exception {
		// The daily alarm is today at 7:00 if that time is still ahead, otherwise tomorrow at
		// 7:00.
		long expected = System.currentTimeMillis() < at(0, 7) ? at(0, 7) : at(1, 7);
		ScheduledAlarm daily = alarm(PushAlarmService.ACTION);
		assertEquals(expected / 1000, daily.triggerAtTime / 1000);
		// The alarm intent carries its target day as the "DAY" extra, formatted in the China
		// locale as month, day and full weekday name.
		String day = new SimpleDateFormat("M月d日EEEE", Locale.CHINA).format(expected);
		assertEquals(day, shadowOf(daily.operation).getSavedIntent().getStringExtra("DAY"));

		daily.operation.send();
		idle(0);
		assertEquals("今天是" + day + "，给菩萨上柱香吧！",
				notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Firing the alarm re-arms it for the same computed time, not a day later.
		assertEquals(expected / 1000, alarm(PushAlarmService.ACTION).triggerAtTime / 1000);
	}
}
