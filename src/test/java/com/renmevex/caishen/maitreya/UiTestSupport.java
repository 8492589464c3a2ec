package com.renmevex.caishen.maitreya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevex.caishen.StubServers;
import com.renmevex.caishen.database.DatabaseHandler;
import com.renmevex.caishen.fragment.FoFragment;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.receiver.PromptShangXiangService;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;
import com.renmevex.caishen.maitreya.util.PushAlarmService;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared steps of the shrine and background tests: a fresh app start, waiting, dialogs, saved fos. */
public final class UiTestSupport {

	private UiTestSupport() {
	}

	/** Drops what the previous test left in static caches and starts the app again, as a new process would. */
	public static void freshStart() throws Exception {
		StubServers.start();
		Object[][] statics = { { ConfigUtil.class, "mSharedPreferences" }, { FoUtils.class, "mSharedPreferences" },
				{ DatabaseHandler.class, "instance" }, { PushAgent.class, "instance" },
				{ PromptShangXiangService.class, "mPrompt" }, { PushAlarmService.class, "mPushAlarm" } };
		for (Object[] s : statics) {
			Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		Field cache = FoFragment.class.getDeclaredField("foPicCache");
		cache.setAccessible(true);
		((android.util.SparseArray<?>) cache.get(null)).clear();
		MainActivity.mData = null;
		MainActivity.mTempFoBean = null;
		MainActivity.isAddAction = false;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// the app start of this test re-armed the old singletons' alarms with the old application
		Application app = RuntimeEnvironment.getApplication();
		for (String action : new String[] { PromptShangXiangService.PROMPT_ACTION, PushAlarmService.ACTION }) {
			PendingIntent stale = PendingIntent.getBroadcast(app, 0, new Intent(action), PendingIntent.FLAG_NO_CREATE);
			if (stale != null) {
				((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(stale);
				stale.cancel();
			}
		}
		app.onCreate();
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (server answers arrive on it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(0);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The activity the given one started next, built and shown as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	public static Dialog dialog() {
		idle(0);
		return ShadowDialog.getLatestDialog();
	}

	public static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	public static void click(View view) {
		view.performClick();
		idle(0);
	}

	/** A fo saved as FirstOpenActivity saves one, with its offerings. */
	public static FoBean saveFo(String name, int fo, int sequence, GongPinBean... gongpins) {
		FoBean bean = new FoBean();
		bean.setRealname(name);
		bean.setFo(fo);
		bean.setSequence(sequence);
		bean.writeToDb();
		for (GongPinBean g : gongpins) {
			g.setFo_id(bean.getId());
			g.setSequence(sequence);
			g.writeToDb();
		}
		return bean;
	}

	public static GongPinBean gongpin(String name, String type) {
		return BuyGongpinUtil.getGongPinBean(name, type, "com.renmevex.fo.x", 15);
	}

	/** Texts of all visible TextViews with the given id under a view. */
	public static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		if (root.getId() == id && root instanceof TextView && root.isShown()) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}
}
