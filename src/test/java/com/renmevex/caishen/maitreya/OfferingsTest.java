/*
 * Exercises buying offerings and blessings, drawing stored offerings by expiry, burning incense,
 * the wish tower and the coins-task screen under Robolectric. Purchases go through buyFromMain,
 * which plays the main screen, the shop it opens for a result and the hand-back. Incense goes
 * through burnIncense, which fakes two touches and a shake. Results are read from the ConfigUtil
 * coin balance, rows in the offerings table and view visibility.
 */
package com.renmevex.caishen.maitreya;

import static android.os.Looper.getMainLooper;
import static com.renmevex.caishen.maitreya.UiTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.database.DatabaseHandler;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.custom.TallyView;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FobiTaskUtil;
import com.zenvinor.custom.DetailGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Offerings (礼佛), blessings (祈福), incense (上香), the wish tower and the coins screen. */
@RunWith(RobolectricTestRunner.class)
public class OfferingsTest {

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	/** From the main screen's button: pick an item on the screen it opens, confirm, hand the result back. */
	private Activity[] buyFromMain(int button, Class<? extends Activity> screen, int category, int item) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUEST_CODE_LIFO_OR_QIFU, started.requestCode);
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		Activity shop = Robolectric.buildActivity(screen, started.intent).setup().get();
		DetailGallery categories = shop.findViewById(R.id.gallery_lifo_category);
		if (categories != null) {
			// The offset is relative: 4 means four places past the selection the shop opened with.
			categories.setSelection(categories.getSelectedItemPosition() + category);
			shadowOf(getMainLooper()).idle();
		}
		ListView list = shop.findViewById(R.id.listView_gongpin);
		list.performItemClick(null, item, item);
		clickDialog((android.support.v4.app.FragmentActivity) shop, R.id.dialog_yes);
		if (shop.isFinishing()) {
			shadowOf(main).receiveResult(started.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
			shadowOf(getMainLooper()).idle();
		}
		return new Activity[] { main, shop };
	}

	/**
	 * Selects every offerings-table row whose fo id column equals this fo's id.
	 */
	private static List<GongPinBean> stored(FoBean fo) {
		return DatabaseHandler.getInstance(RuntimeEnvironment.getApplication())
				.getAllgong_pingItems(GongPinBean.COL_FO_ID + " = " + fo.getId(), null, null);
	}

	@Test
	public void lifoBuysAnOfferingForTheCurrentFo() throws Exception {
		FoBean fo = addFo("张三", 0);
		ConfigUtil.keepFobi(100);
		Activity[] a = buyFromMain(R.id.btn_lifo, MainLiFoActivity.class, 4, 1); // 香 → 丹檀香, 30 coins
		GongPinBean bean = (GongPinBean) shadowOf(a[1]).getResultIntent().getSerializableExtra(GongPinBean.GONGPIN_BEAN);
		assertEquals(Activity.RESULT_OK, shadowOf(a[1]).getResultCode());
		assertEquals("丹檀香", bean.getProductname());
		assertEquals(GongPinBean.TYPE_XIANG, bean.getProducttype());
		assertEquals(fo.getId(), bean.getFo_id());
		assertEquals(70, ConfigUtil.getFoBi());
		assertTrue(stored(fo).contains(bean));
		waitFor(() -> stored(fo).get(0).getIsRecycle());
		assertEquals(View.VISIBLE, a[0].findViewById(R.id.image_gp_xiang).getVisibility());
	}

	@Test
	public void qifuHangsABlessingTallyOnTheFoPage() throws Exception {
		FoBean fo = addFo("张三", 0, BuyGongpinUtil.getGongPinBean("清茶", "keyofshui", "s", 3));
		ConfigUtil.keepFobi(100);
		Activity[] a = buyFromMain(R.id.btn_qifu, MainQiFuActivity.class, 0, 0);
		GongPinBean bean = (GongPinBean) shadowOf(a[1]).getResultIntent().getSerializableExtra(GongPinBean.GONGPIN_BEAN);
		assertEquals(GongPinBean.TYPE_FU, bean.getProducttype());
		assertEquals(100 - a[1].getResources().getInteger(R.integer.qifu_price), ConfigUtil.getFoBi());
		assertTrue(stored(fo).contains(bean));
		assertEquals(2, stored(fo).size());
		LinearLayout tallies = a[0].findViewById(R.id.layout_qifu);
		assertEquals(1, tallies.getChildCount());
		assertTrue(tallies.getChildAt(0) instanceof TallyView);
	}

	@Test
	public void buyingIsRefusedWhenCoinsAreShort() throws Exception {
		FoBean fo = addFo("张三", 0);
		ConfigUtil.keepFobi(79);
		Activity[] a = buyFromMain(R.id.btn_lifo, MainLiFoActivity.class, 0, 2); // 莲花千佛灯, 80 coins
		assertEquals(a[1].getString(R.string.gongpin_fobi_short), ShadowToast.getTextOfLatestToast());
		assertFalse(a[1].isFinishing());
		assertEquals(79, ConfigUtil.getFoBi());
		assertTrue(stored(fo).isEmpty());
	}

	@Test
	public void expiredOrUnknownOfferingsAreNotDrawnAndGiveNoIncense() throws Exception {
		addFo("李四", 0, BuyGongpinUtil.getGongPinBean("寿香", "keyofxiang", "x", -1),
				BuyGongpinUtil.getGongPinBean("清茶", "keyofshui", "s", 3), gongpin("玫瑰", "keyofhua"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.image_gp_xiang).getVisibility());
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.image_gp_hua).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.image_gp_shui).getVisibility());
		ShangXiangActivity sx = Robolectric.buildActivity(ShangXiangActivity.class).setup().get();
		TextView message = dialog(sx).getView().findViewById(R.id.dialog_message);
		assertEquals("您还没有为李四请香！", message.getText().toString());
		// one short button stays in a row
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) dialog(sx).getView().findViewById(R.id.dialog_buttons)).getOrientation());
		clickDialog(sx, R.id.dialog_yes);
		assertTrue(sx.isFinishing());
	}

	@Test
	public void offeringsBoughtAtNoonKeepTheirWholeTime() throws Exception {
		// 12:10 UTC, which a 12-hour "hh" field reads as 00:10
		assertEquals(1766059800000L, BuyGongpinUtil.getPeriodTimline("2025-12-18T12:10:00Z").getTime());
		long now = System.currentTimeMillis();
		// With 1 day, the expiry lands within a minute of now plus 86400000 ms.
		GongPinBean xiang = BuyGongpinUtil.getGongPinBean("寿香", "keyofxiang", "x", 1);
		assertEquals(now + 86400000L, BuyGongpinUtil.getPeriodTimline(xiang.getExpired_at()).getTime(), 60000);
	}

	@Test
	public void utcExpiriesAreWrittenAndReadAsUtcEastOfIt() throws Exception {
		// The default zone is JVM-wide, so it is restored in finally to leave other tests
		// unaffected.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			long now = System.currentTimeMillis();
			// Under GMT+8, the expiry written for 1 day still parses as UTC to now plus one day.
			GongPinBean tea = BuyGongpinUtil.getGongPinBean("清茶", "keyofshui", "s", 1);
			assertEquals(now + 86400000L, utc.parse(tea.getExpired_at()).getTime(), 60000);
			// Moves the expiry to three hours ahead in UTC. Read as UTC, the tea is current. Read
			// as GMT+8 local time, the same string would lie five hours in the past, so the
			// visible tea image shows the string was read as UTC.
			tea.setExpired_at(utc.format(new Date(now + 3 * 3600000L)));
			addFo("李四", 0, tea);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(View.VISIBLE, main.findViewById(R.id.image_gp_shui).getVisibility());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Two fingers on the hands, a shake, then the dialog's button. */
	private ShangXiangActivity burnIncense() {
		// Adds an accelerometer when the shadow manager has none, so the activity can register for
		// it. Pointer 0 lands one pixel inside the left hand's corner and pointer 1 inside the
		// right hand's. An x acceleration of 20 is then sent and the dialog confirmed.
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		ShangXiangActivity sx = Robolectric.buildActivity(ShangXiangActivity.class).setup().get();
		View l = sx.findViewById(R.id.btn_left_hand), r = sx.findViewById(R.id.btn_right_hand);
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[1].id = 1;
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		pc[0].x = l.getLeft() + 1;
		pc[0].y = l.getTop() + 1;
		pc[1].x = r.getLeft() + 1;
		pc[1].y = r.getTop() + 1;
		sx.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		// The second finger's index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT,
		// and the pointer count rises to 2.
		sx.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 20, 0, 0 }).build());
		clickDialog(sx, R.id.dialog_yes);
		return sx;
	}

	@Test
	public void shangXiangBurnsIncenseForCoinsAndArmsTheReminder() throws Exception {
		FoBean fo = addFo("李四", 0, BuyGongpinUtil.getGongPinBean("寿香", "keyofxiang", "x", 7));
		ConfigUtil.keepFobi(0);
		ShangXiangActivity sx = burnIncense();
		assertTrue(sx.isFinishing());
		assertEquals(40, ConfigUtil.getFoBi());
		assertFalse(FobiTaskUtil.isNextDay(FobiTaskUtil.getShangXiangDate()));
		assertTrue(fo.getShangXiangDate() > 0);
		assertEquals(List.of(fo.getShangXiangDate() + 23 * AlarmManager.INTERVAL_HOUR), incenseAlarms());
	}

	@Test
	public void incenseStreakAddsTenADayButPaysOnlyOnceADay() throws Exception {
		addFo("李四", 0, BuyGongpinUtil.getGongPinBean("寿香", "keyofxiang", "x", 7));
		long day = 24 * 3600 * 1000L;
		FobiTaskUtil.setShangXiangDate(new Date(System.currentTimeMillis() - 2 * day));
		FobiTaskUtil.setShangXiangDate(new Date(System.currentTimeMillis() - day));
		ConfigUtil.keepFobi(0);
		burnIncense();
		assertEquals(60, ConfigUtil.getFoBi());
		assertEquals(3, FobiTaskUtil.getShangXiangDateList().size());
		burnIncense();
		assertEquals(60, ConfigUtil.getFoBi());
	}

	/**
	 * Follows the tower's start to the new-wish screen, types the text and saves it.
	 */
	private static WishNewActivity newWish(Activity from, String text) {
		WishNewActivity wish = follow(from, WishNewActivity.class);
		((EditText) wish.findViewById(R.id.et_qiyu_box)).setText(text);
		wish.findViewById(R.id.btnnn_save).performClick();
		return wish;
	}

	@Test
	public void wishTowerAddsListsAndDeletesWishes() throws Exception {
		ConfigUtil.keepFobi(0);
		org.robolectric.android.controller.ActivityController<WishTowerActivity> c =
				Robolectric.buildActivity(WishTowerActivity.class).setup();
		WishTowerActivity tower = c.get();
		tower.findViewById(R.id.btn_new).performClick();
		assertTrue(newWish(tower, "家人平安").isFinishing());
		c.pause().resume();
		ListView list = tower.findViewById(R.id.listView_qifu_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("家人平安", list.getAdapter().getItem(0));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		clickDialog(tower, R.id.dialog_no); // 删除
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(tower.getSharedPreferences(WishTowerActivity.QIFU_LIST, 0).getAll().isEmpty());
	}

	@Test
	public void emptyWishIsRefusedAndOnlyTheFirstWishADayEarns() throws Exception {
		ConfigUtil.keepFobi(0);
		WishTowerActivity tower = Robolectric.buildActivity(WishTowerActivity.class).setup().get();
		tower.findViewById(R.id.btn_new).performClick();
		WishNewActivity empty = newWish(tower, "  ");
		assertEquals("请输入心愿", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());
		tower.findViewById(R.id.btn_new).performClick();
		newWish(tower, "一");
		tower.findViewById(R.id.btn_new).performClick();
		newWish(tower, "二");
		assertEquals(80, ConfigUtil.getFoBi());
	}

	@Test
	public void recommendedPrayerMarksTheTowerAndFillsANewWish() throws Exception {
		addFo("张三", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.image_massage).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.image_gp_ta).performClick();
		WishTowerActivity tower = follow(main, WishTowerActivity.class);
		TextView message = dialog(tower).getView().findViewById(R.id.dialog_message);
		String prayer = message.getText().toString();
		assertFalse(prayer.isEmpty());
		clickDialog(tower, R.id.dialog_yes);
		WishNewActivity wish = follow(tower, WishNewActivity.class);
		assertEquals(prayer, ((EditText) wish.findViewById(R.id.et_qiyu_box)).getText().toString());
	}

	@Test
	public void coinsScreenMarksTodaysTasksAndOpensThem() throws Exception {
		FobiTaskUtil.setShangXiangDate(new Date());
		FobiTaskUtil.setShareAppDate(new Date());
		FoNumberActivity coins = Robolectric.buildActivity(FoNumberActivity.class).setup().get();
		assertEquals(View.VISIBLE, coins.findViewById(R.id.image1_finish).getVisibility());
		assertEquals(View.VISIBLE, coins.findViewById(R.id.image5_finish).getVisibility());
		assertNotEquals(View.VISIBLE, coins.findViewById(R.id.image2_finish).getVisibility());
		assertEquals("40枚", ((TextView) coins.findViewById(R.id.btn_set5_setting)).getText().toString());
		coins.findViewById(R.id.linSet222).performClick();
		assertEquals(WishNewActivity.class.getName(),
				shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
	}
}
