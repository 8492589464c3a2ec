/*
 * Robolectric tests that drive the shrine screens the way the app reaches them, building each
 * activity with Robolectric and following the intent it starts with follow. setUp runs freshStart
 * before each test, so coins, saved fos, MainActivity statics, the database singleton and armed
 * alarms never carry over from an earlier test. Tests that need existing fos save them with saveFo
 * before the first MainActivity is built. Posted and delayed work runs only when the main looper
 * is advanced with idle, so most steps are followed by idle or a helper that calls it. couplet
 * reads the same asset the app reads, so expected couplet text comes from the app's own data.
 */
package com.renmevex.caishen.maitreya;

import static com.renmevex.caishen.maitreya.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.costomViews.FlyDownView;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FobiTaskUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;

import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The shrine screens, each driven from where the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class ShrineTest {

	@Before
	public void setUp() throws Exception {
		// Must run before any activity is built, because it also re-creates the application and
		// gives it a new device token.
		freshStart();
	}

	/**
	 * The "\\A" delimiter matches only at the start of input, so next() returns the whole stream
	 * as one string. The JSON array is indexed by the fo number, and its "dui" value holds both
	 * couplet lines separated by a comma, which callers split.
	 */
	private static String couplet(int fo) throws Exception {
		String json = new Scanner(ShrineTest.class.getResourceAsStream("/assets/duilianfos.json"), "UTF-8")
				.useDelimiter("\\A").next();
		return new JSONArray(json).getJSONObject(fo).getString("dui");
	}

	private static ActivityController<MainActivity> main() {
		// setup() takes the activity through create, start, resume and visible, and idle(0) then
		// runs what it posted, so the pager pages exist before a test reads them.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle(0);
		return controller;
	}

	@Test
	public void firstLaunchGivesCoinsNameFoGuideThenMain() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen starts the next activity from a delayed step, so the looper is run on
		// for 3000 ms before the started intent is read.
		idle(3000);
		FirstOpenActivity first = follow(welcome, FirstOpenActivity.class);
		assertEquals(888, ConfigUtil.getFoBi());

		// Pressing next with the name still empty must show a prompt and stay on this screen.
		click(first.findViewById(R.id.btnNext));
		assertEquals("请输入请佛人姓名", dialogText(R.id.dialog_message));
		((EditText) first.findViewById(R.id.btn_name)).setText("阿明");
		click(first.findViewById(R.id.btnNext));
		HelpActivity help = follow(first, HelpActivity.class);
		List<FoBean> fos = FoUtils.getFos();
		// A named first launch saves exactly one fo with five offerings.
		assertEquals(1, fos.size());
		assertEquals(5, fos.get(0).getGongpins().size());

		assertEquals(5, help.guideGallery.getAdapter().getCount());
		// Moving the guide to its fifth and last page is what shows the coin dialog.
		help.guideGallery.setCurrentItem(4);
		assertEquals("你运气真好,获得888金币", dialogText(R.id.dialog_message));
		click(dialog().findViewById(R.id.dialog_yes));
		MainActivity main = follow(help, MainActivity.class);
		assertEquals("[弟子阿明供奉]", texts(main.getWindow().getDecorView(), R.id.tv_name).toString());
		for (int id : new int[] { R.id.image_gp_zhu, R.id.image_gp_shui, R.id.image_gp_guo, R.id.image_gp_xiang,
				R.id.image_gp_hua }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}

		// A second launch goes straight to MainActivity, and the coin total stays at 888, so the
		// first-launch reward is not given again.
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle(3000);
		follow(again, MainActivity.class);
		assertEquals(888, ConfigUtil.getFoBi());
	}

	@Test
	public void mainPageDrawsFoCoupletOfferingsTallyIncenseAndFading() throws Exception {
		FoBean fo = saveFo("阿明", 3, 0, gongpin("寿香", "keyofxiang"), gongpin("福", "keyoffu"));
		// Incense lit 12 hours ago, which the comment below turns into a column of 100 of 200 px.
		fo.setShangXiangDate(System.currentTimeMillis() - 12 * 3600 * 1000L);
		fo.writeToDb();
		// The time of the last incense is kept in the "setting" preferences. Three days back fades
		// the picture.
		app().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putLong("shang_xiang_record_time", System.currentTimeMillis() - 3 * 86400000L).commit();
		MainActivity main = main().get();

		String[] dui = couplet(3).split(",");
		assertEquals(dui[0], texts(main.getWindow().getDecorView(), R.id.tv_duilieleft).get(0));
		assertEquals(dui[1], texts(main.getWindow().getDecorView(), R.id.tv_duilieRight).get(0));
		// The offering images follow the saved offerings: one is of the xiang type and none of the
		// hua type.
		assertEquals(View.VISIBLE, main.findViewById(R.id.image_gp_xiang).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.image_gp_hua).getVisibility());
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.layout_qifu)).getChildCount());
		// half a day after incense the column is half of its 200 px
		assertEquals(100, main.findViewById(R.id.image_gp_xin).getLayoutParams().height, 1);
		// three days without incense: the picture fades to 203
		assertEquals(203, main.findViewById(R.id.image_foxiang).getBackground().getAlpha());

		View indicator = main.findViewById(R.id.indicator);
		// The indicator is hidden again one second after it was last shown.
		idle(1000);
		assertEquals(View.INVISIBLE, indicator.getVisibility());
		View pager = main.findViewById(R.id.pager);
		// The touch listener the app set on the pager is called directly, which should show the
		// indicator again until the next second passes.
		shadowOf(pager).getOnTouchListener().onTouch(pager,
				MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(0);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		idle(1000);
		assertEquals(View.INVISIBLE, indicator.getVisibility());
	}

	@Test
	public void pictureFadesByDaysWithoutIncense() throws Exception {
		saveFo("阿明", 0, 0);
		int[][] daysToAlpha = { { 0, 255 }, { 1, 238 }, { 9, 100 }, { 10, 83 } };
		// Each row pairs days since incense with the expected alpha. A new MainActivity is built
		// each time because the alpha is read from the picture as it is drawn when the activity
		// starts.
		for (int[] d : daysToAlpha) {
			app().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
					.putLong("shang_xiang_record_time", System.currentTimeMillis() - d[0] * 86400000L).commit();
			Drawable picture = main().get().findViewById(R.id.image_foxiang).getBackground();
			assertEquals("days " + d[0], d[1], picture.getAlpha());
		}
	}

	@Test
	public void addFoRefusesEmptyNameThenShowsNewFoLastWithFirstFoCoins() throws Exception {
		ActivityController<MainActivity> controller = main();
		MainActivity main = controller.get();
		// Starts from an empty shrine; only freshStart has run.
		click(main.findViewById(R.id.btn_add));
		assertEquals("您要为谁请佛呢？", dialogText(R.id.dialog_title));
		// Confirming with an empty name must show the toast and keep the dialog open, so the same
		// dialog is filled in next.
		click(dialog().findViewById(R.id.dialog_yes));
		assertEquals(main.getString(R.string.dialog_empty_name_hint), ShadowToast.getTextOfLatestToast());

		((EditText) dialog().findViewById(R.id.etContent)).setText("小红");
		click(dialog().findViewById(R.id.dialog_yes));
		ChooseAnimalActivity animal = follow(main, ChooseAnimalActivity.class);
		click(animal.findViewById(R.id.btn_next));
		ChooseFoxiangActivity choose = follow(animal, ChooseFoxiangActivity.class);
		idle(0);
		click(choose.findViewById(R.id.btn_next));
		click(dialog().findViewById(R.id.dialog_yes));
		// The fo chooser returns by starting MainActivity and finishing itself.
		Intent back = shadowOf(choose).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(choose.isFinishing());

		// The original MainActivity is paused and resumed, so it has to pick up the new fo on
		// resume. It now shows one page, the new fo.
		controller.pause().resume();
		idle(0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals("[弟子小红供奉]", texts(pager, R.id.tv_name).toString());
		assertEquals(1, FoUtils.getFos().size());
		// Coins change after a server answer, which arrives on the looper, so the check polls for
		// up to 10 s rather than asserting at once.
		waitFor(() -> ConfigUtil.getFoBi() == 100);
	}

	@Test
	public void shareFromMainGivesCoinsOncePerDay() throws Exception {
		saveFo("阿明", 0, 0);
		MainActivity main = main().get();
		click(main.findViewById(R.id.btn_share));
		// The share goes through a chooser intent that carries the send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://fo.app.example/c_zhufu"));
		// No first-launch reward was given, so the 200 coins come from this share alone.
		assertEquals(200, ConfigUtil.getFoBi());
		click(main.findViewById(R.id.btn_share));
		assertEquals(200, ConfigUtil.getFoBi());
		// Moving the stored share date back one day makes the next share count as a new day, so
		// 200 is added again: 200 + 200 = 400.
		FobiTaskUtil.setShareAppDate(new Date(System.currentTimeMillis() - 86400000L));
		click(main.findViewById(R.id.btn_share));
		assertEquals(400, ConfigUtil.getFoBi());
	}

	@Test
	public void detailsMoreReplacesChosenFo() throws Exception {
		saveFo("阿明", 3, 0);
		saveFo("小红", 1, 1);
		ActivityController<MainActivity> controller = main();
		ViewGroup pager = (ViewGroup) controller.get().findViewById(R.id.pager);
		// Both fos may have laid-out pages, so the page is found by its name text rather than by
		// its position.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i), R.id.tv_name).contains("弟子阿明供奉")) {
				click(pager.getChildAt(i).findViewById(R.id.image_foxiang)); // the picture on 阿明's page
			}
		}
		assertEquals(R.anim.slide_in_from_bottom, shadowOf(controller.get()).getPendingTransitionEnterAnimationResourceId());
		FoDetailsActivity details = follow(controller.get(), FoDetailsActivity.class);
		// Fo 3 opens the details screen with the foxiang_prev_33 picture.
		assertEquals(R.drawable.foxiang_prev_33,
				shadowOf(((ImageView) details.findViewById(R.id.foxiang)).getDrawable()).getCreatedFromResId());
		click(details.findViewById(R.id.btn_More));
		MaitreyaAlterBackgroundActivity alter = follow(details, MaitreyaAlterBackgroundActivity.class);
		ListView list = (ListView) alter.findViewById(R.id.lv_alter_fos);
		assertEquals("[阿明, 小红]", texts(list, R.id.maitreyaAlterBackgroundAdapter_textView1).toString());

		// Choosing the second row gives the second saved fo the details screen's fo 3 and closes
		// the list.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(alter.isFinishing());
		assertEquals(3, FoUtils.getFos().get(1).getFo());
		controller.pause().resume();
		idle(0);
		// After resume, the pager must show couplet 3 for the replaced fo.
		assertTrue(texts(controller.get().findViewById(R.id.pager), R.id.tv_duilieleft)
				.contains(couplet(3).split(",")[0]));
	}

	@Test
	public void fallingIngotsMoveAgainWhenTheirSurfaceReturns() {
		FlyDownView fly = new FlyDownView(app(), FlyDownView.Amount.LESS, R.drawable.yuanbao);
		// Destroying and then re-creating the surface must start the falling animation again.
		// stopAnimation then ends it.
		fly.surfaceDestroyed(fly.getHolder());
		fly.surfaceCreated(fly.getHolder());
		assertTrue(fly.isMoving);
		fly.stopAnimation();
	}

	@Test
	public void wheelSetsSignThenChooseFoStartsAtItsFo() throws Exception {
		MainActivity main = main().get();
		click(main.findViewById(R.id.btn_add));
		((EditText) dialog().findViewById(R.id.etContent)).setText("小红");
		click(dialog().findViewById(R.id.dialog_yes));
		ChooseAnimalActivity animal = follow(main, ChooseAnimalActivity.class);
		idle(0);
		View wheel = animal.findViewById(R.id.wheel);
		int[] at = new int[2];
		wheel.getLocationOnScreen(at);
		// The centre of the wheel in screen coordinates. The touches below go around it at a
		// radius of about 100 px, with 71 ≈ 100/√2 for the 45° midpoint.
		float cx = at[0] + wheel.getWidth() / 2f, cy = at[1] + wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// a quarter turn clockwise brings the tenth sector to the top
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + 100, cy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx + 71, cy + 71, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx, cy + 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx, cy + 100, 0));
		click(animal.findViewById(R.id.btn_next));
		// The animal screen passes the chosen sign on through the static MainActivity.mTempFoBean.
		// The tenth sector is sign 9.
		assertEquals(9, MainActivity.mTempFoBean.getShuxiang());
		ChooseFoxiangActivity choose = follow(animal, ChooseFoxiangActivity.class);
		idle(0);
		// sign 9 starts the cover flow at the fifth fo
		assertEquals(choose.getResources().getStringArray(R.array.descrptions)[4],
				texts(choose.getWindow().getDecorView(), R.id.tv_shuofo).get(0));

		// The guide has three pages, and its go button on the last one leads to MainActivity and
		// clears the first-run flag in the "AndroidFSF" preferences.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPagePic);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		idle(0);
		click(guide.findViewById(R.id.btnGo));
		follow(guide, MainActivity.class);
		assertFalse(guide.getSharedPreferences("AndroidFSF", Context.MODE_PRIVATE).getBoolean("is_first", true));
	}

	private static Context app() {
		// The application that freshStart re-created, whose preferences the app also reads.
		return RuntimeEnvironment.getApplication();
	}
}
