/*
 * Checks the fortune pager, the daily article list and article page, the daily saying, the
 * settings screen with its sub-screens, and feedback, all under Robolectric. Tests either use the
 * stub server or cut the network with offline(). Several seed ObjectCacheUtil under keys the app
 * reads, so cached or expired data can be set up directly.
 */
package com.renmevex.caishen.maitreya;

import static android.os.Looper.getMainLooper;
import static com.renmevex.caishen.maitreya.UiTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.bean.FoyuBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.custom.LoadMoreListView;
import com.renmevex.caishen.maitreya.services.HouTaiBoFangYinLeServier;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;
import com.renmevex.caishen.maitreya.util.ObjectCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Fortunes (说佛), daily articles (财运), the daily saying, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class FortunesSettingsTest {

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	/**
	 * A null active network is what ConnectivityManager reports with no connection, so
	 * NetworkUtils.getNetworkState and similar checks return TYPE_NO.
	 */
	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Reads a TextView's text as a String for comparison.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void shuoFoShowsTheWeeksFortuneForTheSign() throws Exception {
		addFo("王五", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_shuofo).performClick();
		MainShuoFoActivity shuo = follow(main, MainShuoFoActivity.class);
		waitFor(() -> text(shuo, R.id.share_content).startsWith("虎"));
		ViewPager pager = shuo.findViewById(R.id.viewPager);
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		shadowOf(getMainLooper()).idle();
		assertTrue(text(shuo, R.id.share_content).startsWith("兔"));
		// Starting from 0 coins, two shares leave the balance at 80.
		ConfigUtil.keepFobi(0);
		shuo.findViewById(R.id.btn_share).performClick();
		shuo.findViewById(R.id.btn_share).performClick();
		assertEquals(80, ConfigUtil.getFoBi());
		// Lifo is started for a result with the main screen's request code, and handing back a
		// bought offering adds it to the current fo.
		shuo.findViewById(R.id.btn_bot_lifo).performClick();
		ShadowActivity.IntentForResult lifo = shadowOf(shuo).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUEST_CODE_LIFO_OR_QIFU, lifo.requestCode);
		GongPinBean bought = BuyGongpinUtil.getGongPinBean("百合", GongPinBean.TYPE_HUA, "h", 7);
		shadowOf(shuo).receiveResult(lifo.intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra(GongPinBean.GONGPIN_BEAN, bought));
		assertTrue(BaseApplication.currentFo.getGongpins().contains(bought));
		shuo.findViewById(R.id.btnBack).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shuo.isFinishing());
	}

	@Test
	public void fortunesAreCachedPerWeekAndOfflineWithoutCacheToasts() throws Exception {
		// Offline and with no cached week, the screen shows the no_error toast. After seeding 12
		// texts under this week's key, sign 5 shows entry 5 while still offline.
		offline();
		Intent sign = new Intent().putExtra("shuxiang", 5);
		Robolectric.buildActivity(MainShuoFoActivity.class, sign).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_error), ShadowToast.getTextOfLatestToast());
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		ArrayList<String> week = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			week.add("cached " + i);
		}
		// The key is "yuncheng-" plus the week-based year and the week number, with weeks starting
		// on Monday, so the key changes every week.
		ObjectCacheUtil.cache("yuncheng-" + c.getWeekYear() + "-" + c.get(Calendar.WEEK_OF_YEAR), week);
		org.robolectric.android.controller.ActivityController<MainShuoFoActivity> shuo =
				Robolectric.buildActivity(MainShuoFoActivity.class, sign).setup();
		assertEquals("cached 5", text(shuo.get(), R.id.share_content));
		// pages restored with the screen keep their texts
		assertFalse(texts(shuo.recreate().get().getWindow().getDecorView(), R.id.textView).contains(""));
	}

	@Test
	public void everydayListsArticlesPageByPageAndOpensOne() throws Exception {
		EverydayActivity every = Robolectric.buildActivity(EverydayActivity.class).setup().get();
		LoadMoreListView list = every.findViewById(R.id.listView_caiyun);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 5);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		for (int i = 0; i < 1000 && shadowOf(getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		assertEquals(5, list.getAdapter().getCount()); // the page has arrived; the list takes it on the main thread
		waitFor(() -> list.getCount() == 10);
		// Item 7 opens the article page, which loads article 7 from the stub server into its
		// WebView.
		list.performItemClick(null, 7, 7);
		FengShuiContentActivity page = follow(every, FengShuiContentActivity.class);
		WebView web = page.findViewById(R.id.webView1_fenshui);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://127.0.0.1:18080/article/7", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void loadMoreAsksOncePerPageAndToastsOffline() throws Exception {
		EverydayActivity every = Robolectric.buildActivity(EverydayActivity.class).setup().get();
		LoadMoreListView list = every.findViewById(R.id.listView_caiyun);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 5);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 10);
		assertFalse(poll(() -> list.getCount() > 10));
		offline();
		list.setSelection(9);
		shadowOf(getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertEquals("网络失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dailySayingIsFetchedOnceADay() throws Exception {
		// Keys are "foyu-" plus the day's year-month-day. Seeding yesterday's key leaves today's
		// missing, which forces a fetch that caches today's saying and sets whether_to_display.
		// With today's key present and the flag cleared, a second main screen leaves the flag
		// false.
		SimpleDateFormat key = new SimpleDateFormat("'foyu-'yyyy-MM-dd", Locale.CHINA);
		ObjectCacheUtil.cache(key.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)), new FoyuBean());
		addFo("张三", 0);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ObjectCacheUtil.readObject(key.format(new Date())) != null);
		assertTrue(MainActivity.whether_to_display);
		assertEquals("YES", ((FoyuBean) ObjectCacheUtil.readObject(key.format(new Date()))).getStatus());
		MainActivity.whether_to_display = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(poll(() -> MainActivity.whether_to_display));
	}

	@Test
	public void settingsShowCoinsAndOpenEachScreen() throws Exception {
		// The balance is shown as plain digits. Each row opens its own screen, and the login row
		// switches from LoginActivity to ExitActivity once a name and an id are stored.
		ConfigUtil.keepFobi(321);
		MainOtherActiivty set = Robolectric.buildActivity(MainOtherActiivty.class).setup().get();
		assertEquals("321", text(set, R.id.txtfoNumber));
		// Each row pairs a clickable view id with the activity its click must start.
		Object[][] rows = { { R.id.linSet3, HelpActivity.class }, { R.id.linSet5, FeedbackActivity.class },
				{ R.id.linSet2, FollowActivity.class }, { R.id.linSet4, LoginActivity.class },
				{ R.id.layout_fo_number_set, FoNumberActivity.class }, { R.id.linSet6, XiuGaiNameActivity.class } };
		for (Object[] row : rows) {
			set.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		ConfigUtil.keepUserName("fo");
		ConfigUtil.keepUserId(5);
		set.findViewById(R.id.linSet4).performClick();
		assertEquals(ExitActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// The wx icon shows a dialog. The about screen's version line is the version string
		// resource filled in with the package's versionName.
		set.findViewById(R.id.image_wx).performClick();
		assertNotNull(dialog(set));
		FollowActivity about = Robolectric.buildActivity(FollowActivity.class).setup().get();
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals(about.getString(R.string.version, version), text(about, R.id.tv_version));
	}

	@Test
	public void soundSettingIsKeptAndStartsOrStopsTheMusic() throws Exception {
		MainOtherActiivty set = Robolectric.buildActivity(MainOtherActiivty.class).setup().get();
		CheckBox sound = set.findViewById(R.id.check_sound_set);
		assertTrue(sound.isChecked());
		sound.performClick();
		assertTrue(ConfigUtil.getMusicSet());
		assertEquals(HouTaiBoFangYinLeServier.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		set = Robolectric.buildActivity(MainOtherActiivty.class).setup().get();
		sound = set.findViewById(R.id.check_sound_set);
		assertFalse(sound.isChecked());
		sound.performClick();
		assertFalse(ConfigUtil.getMusicSet());
		assertEquals(HouTaiBoFangYinLeServier.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void ratingEarnsCoinsTwiceAtMost() throws Exception {
		ConfigUtil.keepFobi(0);
		MainOtherActiivty set = Robolectric.buildActivity(MainOtherActiivty.class).setup().get();
		for (int i = 0; i < 3; i++) {
			set.findViewById(R.id.linSet_chanyu).performClick();
		}
		assertEquals(400, ConfigUtil.getFoBi());
		assertEquals(Intent.ACTION_VIEW, shadowOf(set).getNextStartedActivity().getAction());
		assertEquals("你已经评论过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renameRefusesAnEmptyNameAndSavesANewOne() throws Exception {
		// mData is filled from storage before the rename screen is built. Confirming with the
		// field untouched shows the empty-name hint. A typed name is saved to storage and shown in
		// the row.
		addFo("张三", 0);
		MainActivity.mData = FoUtils.getFos();
		XiuGaiNameActivity rename = Robolectric.buildActivity(XiuGaiNameActivity.class).setup().get();
		ListView list = rename.findViewById(R.id.listView_xiugainame);
		list.getChildAt(0).findViewById(R.id.tv_sound_set_LinearLayout).performClick();
		clickDialog(rename, R.id.dialog_yes);
		assertEquals(rename.getString(R.string.dialog_empty_name_hint), ShadowToast.getTextOfLatestToast());
		((EditText) dialog(rename).getView().findViewById(R.id.etContent)).setText("李四");
		clickDialog(rename, R.id.dialog_yes);
		assertEquals("李四", FoUtils.getFos().get(0).getRealname());
		assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sound_set_xiugainame)).getText().toString());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSubmits() throws Exception {
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		fb.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请填写您要反馈的内容", ShadowToast.getTextOfLatestToast());
		((EditText) fb.findViewById(R.id.editFeedContent)).setText("好");
		fb.findViewById(R.id.btnSubmit).performClick();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isFinishing());
	}
}
