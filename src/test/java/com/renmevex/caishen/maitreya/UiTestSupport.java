package com.renmevex.caishen.maitreya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevex.caishen.StubServers;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.database.DatabaseHandler;
import com.renmevex.caishen.fragment.FoFragment;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.receiver.NotificationReceiver;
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
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the app's tests: a fresh app start, waiting, dialogs, saved fos. */
public final class UiTestSupport {

	private UiTestSupport() {
	}

	/**
	 * Drops what the previous test left in static caches and starts the app again, as a new process would, on a
	 * device with its own token that may read the phone state.
	 */
	public static void freshStart() throws Exception {
		StubServers.start();
		// answers to the previous test's server calls land in its own database, not in this test's
		Field requests = FSFApi.class.getDeclaredField("EXECUTOR");
		requests.setAccessible(true);
		((ExecutorService) requests.get(null)).submit(() -> null).get();
		idle(0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Object[][] statics = { { ConfigUtil.class, "mSharedPreferences" }, { FoUtils.class, "mSharedPreferences" },
				{ DatabaseHandler.class, "instance" }, { PushAgent.class, "instance" },
				{ PromptShangXiangService.class, "mPrompt" }, { PushAlarmService.class, "mPushAlarm" } };
		for (Object[] s : statics) {
			Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
			field.setAccessible(true);
			if (field.get(null) instanceof DatabaseHandler) {
				((DatabaseHandler) field.get(null)).close();
			}
			field.set(null, null);
		}
		Field cache = FoFragment.class.getDeclaredField("foPicCache");
		cache.setAccessible(true);
		((android.util.SparseArray<?>) cache.get(null)).clear();
		MainActivity.mData = null;
		MainActivity.mTempFoBean = null;
		MainActivity.isAddAction = false;
		MainActivity.whether_to_display = false;
		BaseApplication.currentFo = null;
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
		ConfigUtil.keepToken("device-" + System.nanoTime());
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (server answers arrive on it), at most 10 s; tells whether it does. */
	public static boolean poll(BooleanSupplier condition) {
		return poll(10000, condition);
	}

	/** The same, at most the given milliseconds; the looper runs once before the first look. */
	public static boolean poll(long millis, BooleanSupplier condition) {
		idle(0);
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle(0);
		}
		return condition.getAsBoolean();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		assertTrue("not met in 10 s; last toast: " + ShadowToast.getTextOfLatestToast(), poll(condition));
	}

	public static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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

	/** The app's own dialog fragment the activity shows. */
	public static FsfDialogFragment dialog(FragmentActivity activity) {
		idle(0);
		FsfDialogFragment dialog = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof FsfDialogFragment && f.isAdded()) {
				dialog = (FsfDialogFragment) f;
			}
		}
		return dialog;
	}

	public static void clickDialog(FragmentActivity activity, int buttonId) {
		click(dialog(activity).getView().findViewById(buttonId));
	}

	public static void click(View view) {
		view.performClick();
		idle(0);
	}

	/** A fo saved as FirstOpenActivity saves one, with its offerings. */
	public static FoBean saveFo(String name, int fo, int sequence, GongPinBean... gongpins) {
		return saveFo(name, fo, sequence, 0, gongpins);
	}

	/** Saves a fo (sequence 0) of the given sign with its offerings and makes it the current one. */
	public static FoBean addFo(String name, int shuxiang, GongPinBean... gongpins) {
		BaseApplication.currentFo = saveFo(name, 1, 0, shuxiang, gongpins);
		return BaseApplication.currentFo;
	}

	private static FoBean saveFo(String name, int fo, int sequence, int shuxiang, GongPinBean... gongpins) {
		FoBean bean = new FoBean();
		bean.setRealname(name);
		bean.setFo(fo);
		bean.setSequence(sequence);
		bean.setShuxiang(shuxiang);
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

	/** Trigger times of the armed incense reminders. */
	public static List<Long> incenseAlarms() {
		List<Long> times = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (NotificationReceiver.ACTION.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				times.add(a.triggerAtTime);
			}
		}
		return times;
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
