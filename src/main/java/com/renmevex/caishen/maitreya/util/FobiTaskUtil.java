/*
 * Keeps, in a private SharedPreferences file, each daily task's last completion time in
 * milliseconds plus a comma-separated list of consecutive incense days. isNextDay compares
 * calendar days as yyyyMMdd strings, so a task is due again once the current day is later than the
 * stored one. setShangXiangDate updates the streak list and the single last date together, list
 * first.
 */
package com.renmevex.caishen.maitreya.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renmevex.caishen.maitreya.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 每日财富币任务：记录各任务最后一次完成的日期，以及连续上香的日期
 */
public class FobiTaskUtil {
	private static final String FOBI_TASK = "fobi_task";
	private static final String SHARE_APP_DATE = "share_app_date";
	private static final String SHARE_YUNCHENG_DATE = "share_yuncheng_date";
	private static final String QIFU_DATE = "qifu_date";
	private static final String SHANG_XIANG_DATE = "shang_xiang_date";
	private static final String SHANG_XIANG_DATE_LIST = "shang_xiang_date_list";

	public static Date getShareAppDate() {
		return getDate(SHARE_APP_DATE);
	}

	public static boolean setShareAppDate(Date date) {
		return setDate(SHARE_APP_DATE, date);
	}

	public static Date getShareYunchengDate() {
		return getDate(SHARE_YUNCHENG_DATE);
	}

	public static boolean setShareYunchengDate(Date date) {
		return setDate(SHARE_YUNCHENG_DATE, date);
	}

	public static Date getQifuDate() {
		return getDate(QIFU_DATE);
	}

	public static boolean setQifuDate(Date date) {
		return setDate(QIFU_DATE, date);
	}

	public static Date getShangXiangDate() {
		return getDate(SHANG_XIANG_DATE);
	}

	/**
	 * 记下上香日期，并续上连续上香的天数：前一天上过香就接上，当天已上过不重复记，否则从这天重新算
	 */
	public static boolean setShangXiangDate(Date date) {
		List<Date> list = getShangXiangDateList();
		if (!list.isEmpty()) {
			Date last = list.get(list.size() - 1);
			Calendar yesterday = Calendar.getInstance();
			yesterday.setTime(date);
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			// Days are compared as formatted strings, so the time of day of either date does not
			// matter.
			if (format(last).equals(format(yesterday.getTime()))) {
				list.add(date);
			} else if (!format(last).equals(format(date))) {
				list.clear();
				list.add(date);
			}
		} else {
			list.add(date);
		}
		StringBuilder builder = new StringBuilder();
		for (Date d : list) {
			if (builder.length() != 0) {
				builder.append(',');
			}
			builder.append(d.getTime());
		}
		// Each date is stored as epoch milliseconds; getShangXiangDateList splits on the commas
		// and parses them back in order.
		getSharedPreferences().edit().putString(SHANG_XIANG_DATE_LIST, builder.toString()).commit();
		return setDate(SHANG_XIANG_DATE, date);
	}

	/**
	 * 连续上香的日期，最后一个是最近一次上香
	 */
	public static List<Date> getShangXiangDateList() {
		List<Date> list = new ArrayList<Date>();
		String dates = getSharedPreferences().getString(SHANG_XIANG_DATE_LIST, "");
		// When nothing is stored yet the list comes back empty.
		if (!TextUtils.isEmpty(dates)) {
			for (String time : dates.split(",")) {
				list.add(new Date(Long.parseLong(time)));
			}
		}
		return list;
	}

	/**
	 * 现在是否已是 date 之后的一天（任务今天还没做）
	 */
	public static boolean isNextDay(Date date) {
		// Fixed-width yyyyMMdd strings sort in calendar order, so this is false on the same day
		// and also false for a stored date later than today.
		return format(new Date()).compareTo(format(date)) > 0;
	}

	private static String format(Date date) {
		// Formats in the default time zone, so days follow the device's local calendar.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
	}

	private static Date getDate(String key) {
		// With nothing stored this yields the epoch (0 ms), an earlier day, so isNextDay treats a
		// task never done as due.
		return new Date(getSharedPreferences().getLong(key, 0));
	}

	private static boolean setDate(String key, Date date) {
		return getSharedPreferences().edit().putLong(key, date.getTime()).commit();
	}

	private static SharedPreferences getSharedPreferences() {
		return BaseApplication.mContext.getSharedPreferences(FOBI_TASK, Context.MODE_PRIVATE);
	}
}
