/*
 * Turns a month and day into a Chinese zodiac sign name and returns it with the year and month.
 * getXingzhu stores the chosen name in the mXingzhu field before building the text. The Calendar
 * field is used only by getDete, which returns today's day of the month. The constructor ignores
 * its Context.
 */
package com.renmevex.caishen.maitreya.info;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

public class XingZhu {

	private String mXingzhu;
	private Calendar mycalendar = Calendar.getInstance(Locale.CHINA);

	public XingZhu(Context context) {

	}

	public int getDete() {
		int mDate = this.mycalendar.get(Calendar.DATE);
		return mDate;
	}

	/**
	 * Each month has one cutoff day: dates up to it get that month's first sign, and later dates
	 * get the next sign. Example: (2024, 3, 21) is past 20, so it returns "2024年3月\n白羊座". A month
	 * outside 1–12 matches no case, so the name from an earlier call is reused, or "null" on the
	 * first call.
	 */
	public String getXingzhu(int mYear, int mMonth, int mDate) {
		switch (mMonth) {
		case 1:
			if (mDate <= 20) {
				mXingzhu = "摩羯座";
			} else {
				mXingzhu = "水瓶座";
			}
			break;

		case 2:
			if (mDate <= 19) {
				mXingzhu = "水瓶座";
			} else {
				mXingzhu = "双鱼座";
			}
			break;
		case 3:
			if (mDate <= 20) {
				mXingzhu = "双鱼座";
			} else {
				mXingzhu = "白羊座";
			}
			break;
		case 4:
			if (mDate <= 20) {
				mXingzhu = "白羊座";
			} else {
				mXingzhu = "金牛座";
			}
			break;
		case 5:
			if (mDate <= 21) {
				mXingzhu = "金牛座";
			} else {
				mXingzhu = "双子座";
			}
			break;
		case 6:
			if (mDate <= 21) {
				mXingzhu = "双子座";
			} else {
				mXingzhu = "巨蟹座";
			}
			break;
		case 7:
			if (mDate <= 22) {
				mXingzhu = "巨蟹座";
			} else {
				mXingzhu = "狮子座";
			}
			break;
		case 8:
			if (mDate <= 22) {
				mXingzhu = "狮子座";
			} else {
				mXingzhu = "处女座";
			}
			break;
		case 9:
			if (mDate <= 23) {
				mXingzhu = "处女座";
			} else {
				mXingzhu = "天枰座";
			}
			break;
		case 10:
			if (mDate <= 23) {
				mXingzhu = "天枰座";
			} else {
				mXingzhu = "天蝎座";
			}
			break;
		case 11:

			if (mDate <= 22) {
				mXingzhu = "天蝎座";
			} else {
				mXingzhu = "射手座";
			}
			break;
		case 12:
			if (mDate <= 21) {
				mXingzhu = "射手座";
			} else {
				mXingzhu = "摩羯座";
			}
			break;

		}
		return mYear + "年" + mMonth+"月"+"\n"+mXingzhu;

	}
}
