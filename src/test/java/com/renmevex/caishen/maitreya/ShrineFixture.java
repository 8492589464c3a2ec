package com.renmevex.caishen.maitreya;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.renmevex.caishen.StubServers;
import com.renmevex.caishen.database.DatabaseHandler;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared steps for the shrine screen tests: fresh app state, a fo in the database, dialogs, waiting for the server. */
final class ShrineFixture {

	private ShrineFixture() {
	}

	/** Starts the server stand-ins and drops what the app keeps in statics from an earlier test's application. */
	static void reset() throws Exception {
		StubServers.start();
		for (Object[] f : new Object[][] { { DatabaseHandler.class, "instance" }, { ConfigUtil.class, "mSharedPreferences" },
				{ FoUtils.class, "mSharedPreferences" } }) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			if (field.get(null) instanceof DatabaseHandler) {
				((DatabaseHandler) field.get(null)).close();
			}
			field.set(null, null);
		}
		MainActivity.mData = null;
		MainActivity.mTempFoBean = null;
		MainActivity.isAddAction = false;
		MainActivity.whether_to_display = false;
		BaseApplication.currentFo = null;
	}

	/** Saves a fo (sequence 0) with the given offerings and makes it the current one. */
	static FoBean addFo(String name, int shuxiang, GongPinBean... gongpins) {
		FoBean fo = new FoBean();
		fo.setRealname(name);
		fo.setSequence(0);
		fo.setFo(1);
		fo.setShuxiang(shuxiang);
		fo.writeToDb();
		for (GongPinBean g : gongpins) {
			g.setFo_id(fo.getId());
			g.setSequence(0);
			g.writeToDb();
		}
		BaseApplication.currentFo = fo;
		return fo;
	}

	/** Runs the main looper until cond holds (server replies arrive on a background thread), at most ~5 s. */
	static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		return cond.getAsBoolean();
	}

	static FsfDialogFragment dialog(FragmentActivity activity) {
		shadowOf(getMainLooper()).idle();
		FsfDialogFragment dialog = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof FsfDialogFragment && f.isAdded()) {
				dialog = (FsfDialogFragment) f;
			}
		}
		return dialog;
	}

	static void clickDialog(FragmentActivity activity, int buttonId) {
		dialog(activity).getView().findViewById(buttonId).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** Builds the activity that from just started, checking its class. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
