/*
 * Robolectric tests of three standalone parts: the sign XingZhu gives for a date, FoDBHelper's
 * database tables and row ids, and DetailGallery's fling and touch handling. Each test builds its
 * own object. None uses the shared app setup, so these tests do not depend on saved fos or coins.
 */
package com.renmevex.caishen.maitreya.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import com.renmevex.caishen.database.FoDBHelper;
import com.zenvinor.custom.DetailGallery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign of a date, the legacy database, the detail gallery's fling. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPartsTest {

	@Test
	public void signChangesOnItsBorderDays() {
		XingZhu xingZhu = new XingZhu(null);
		// The cases come in pairs, the last day of one sign and the first day of the next. For
		// example, January 20 gives 摩羯座 and January 21 gives 水瓶座, and December 22 wraps back to
		// 摩羯座.
		String[][] cases = { { "1", "20", "摩羯座" }, { "1", "21", "水瓶座" }, { "3", "20", "双鱼座" }, { "3", "21", "白羊座" },
				{ "9", "23", "处女座" }, { "9", "24", "天枰座" }, { "12", "21", "射手座" }, { "12", "22", "摩羯座" } };
		for (String[] c : cases) {
			// The result is the year, the month, a newline and then the sign.
			assertEquals("2024年" + c[0] + "月\n" + c[2],
					xingZhu.getXingzhu(2024, Integer.parseInt(c[0]), Integer.parseInt(c[1])));
		}
	}

	@Test
	public void legacyDatabaseOpensWithItsTwoTablesAndNumbersRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SQLiteDatabase db = FoDBHelper.getDatabase(activity);
		// sqlite_master lists each table. Sorted by name, the two app tables come before
		// android_metadata, which Android adds to every database it opens.
		Cursor c = db.rawQuery("select name from sqlite_master where type = ? order by name", new String[] { "table" });
		StringBuilder names = new StringBuilder();
		while (c.moveToNext()) {
			names.append(c.getString(0)).append(' ');
		}
		c.close();
		assertEquals("TB_FO TB_GONGPIN android_metadata ", names.toString());
		ContentValues row = new ContentValues();
		row.put("realname", "阿明");
		// The same row is inserted twice. Two distinct _id values show that each insert is given
		// its own id, even with identical content.
		db.insert(FoDBHelper.TABLE_FO, null, row);
		db.insert(FoDBHelper.TABLE_FO, null, row);
		c = db.rawQuery("select count(distinct _id) from " + FoDBHelper.TABLE_FO, null);
		c.moveToFirst();
		assertEquals(2, c.getInt(0));
		c.close();
	}

	@Test
	public void detailGalleryTurnsAFlingIntoAKeyMove() {
		final List<Integer> keys = new ArrayList<Integer>();
		// The subclass records key codes instead of moving, so the test sees only which key each
		// fling becomes.
		DetailGallery gallery = new DetailGallery(Robolectric.buildActivity(Activity.class).get()) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				keys.add(keyCode);
				return true;
			}
		};
		long t = SystemClock.uptimeMillis();
		MotionEvent from = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0);
		// A leftward fling (x 200 to 50, negative velocity) becomes DPAD_RIGHT, and a rightward
		// fling becomes DPAD_LEFT, in call order.
		gallery.onFling(from, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0), -2000, 0);
		gallery.onFling(from, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 350, 50, 0), 2000, 0);
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT), keys);
	}

	@Test
	public void detailGalleryTakesTouchesAndForgetsThemOnLift() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DetailGallery gallery = new DetailGallery(activity);
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "香" }));
		// The gallery is attached as the content view so dispatched touches reach it.
		activity.setContentView(gallery);
		long t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Touching down sets the touch flag, and lifting clears it.
		assertTrue(gallery.isTouch());
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(gallery.isTouch());
	}
}
