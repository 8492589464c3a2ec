/*
 * Checks FobiTaskUtil's date rules on state that freshStart resets before each test. isNextDay is
 * true only for a date on an earlier calendar day than today. Incense dates recorded one at a time
 * form a streak list that grows by one for each consecutive day and starts over after a skipped
 * day.
 */
package com.renmevex.caishen.maitreya.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmevex.caishen.maitreya.UiTestSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily task dates: a task is open again only on a later calendar day; incense days chain into a streak. */
@RunWith(RobolectricTestRunner.class)
public class FobiTaskUtilTest {

	@Before
	public void setUp() throws Exception {
		UiTestSupport.freshStart();
	}

	/**
	 * Returns a time offset by whole calendar days from now at hour:minute; seconds and
	 * milliseconds stay as they are now, which is why the tests compare dates in whole minutes.
	 */
	private static Date day(int offset, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTime();
	}

	@Test
	public void isNextDayOnlyForAnEarlierCalendarDay() {
		// With nothing stored, the share date read back counts as an earlier day.
		assertTrue(FobiTaskUtil.isNextDay(FobiTaskUtil.getShareAppDate()));
		assertTrue(FobiTaskUtil.isNextDay(day(-1, 23, 59)));
		// Midnight today and midnight tomorrow both give false, although the first is before now.
		assertFalse(FobiTaskUtil.isNextDay(day(0, 0, 0)));
		assertFalse(FobiTaskUtil.isNextDay(new Date()));
		assertFalse(FobiTaskUtil.isNextDay(day(1, 0, 0)));
		FobiTaskUtil.setQifuDate(new Date());
		// A qifu date set to now and read back is on today, so it is not yet "next day".
		assertFalse(FobiTaskUtil.isNextDay(FobiTaskUtil.getQifuDate()));
	}

	@Test
	public void incenseStreakChainsDaysCountsADayOnceAndRestartsAfterAGap() {
		// Days -12 and -10 skip day -11, so the streak starts over with one entry.
		FobiTaskUtil.setShangXiangDate(day(-12, 9, 0));
		FobiTaskUtil.setShangXiangDate(day(-10, 9, 0));
		assertEquals(1, FobiTaskUtil.getShangXiangDateList().size());
		// 23:00 on day -9 and 00:30 on day -8 are only 90 minutes apart, but they fall on
		// consecutive days, so they chain; the 20:00 entry on day -8 is the same day and is not
		// added again.
		FobiTaskUtil.setShangXiangDate(day(-9, 23, 0));
		FobiTaskUtil.setShangXiangDate(day(-8, 0, 30));
		FobiTaskUtil.setShangXiangDate(day(-8, 20, 0));
		List<Date> streak = FobiTaskUtil.getShangXiangDateList();
		assertEquals(3, streak.size());
		// The streak keeps the first time recorded on day -8, while getShangXiangDate returns the
		// latest one, 20:00.
		assertEquals(day(-8, 0, 30).getTime() / 60000, streak.get(2).getTime() / 60000);
		assertEquals(day(-8, 20, 0).getTime() / 60000, FobiTaskUtil.getShangXiangDate().getTime() / 60000);
	}
}
