/*
 * Starts MainActivity under Robolectric, collects the services it asked to start, and runs each
 * one by hand with Robolectric.buildService, because the shadow application only records start
 * requests. One test covers incense alarms and the upload of unsynced rows, including a second
 * upload triggered by a connectivity broadcast. One covers the music service's track loop and how
 * it reacts to phone-call states. One covers the recommendation dialog that appears after three
 * days, and one covers the push registration token being copied to the clipboard. Each test begins
 * from freshStart and uses the waitFor and idle helpers to let background work finish.
 */
package com.renmevex.caishen.maitreya.services;

import static com.renmevex.caishen.maitreya.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.renmevex.caishen.R;
import com.renmevex.caishen.fragment.RecommendDialog;
import com.renmevex.caishen.maitreya.MainActivity;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;
import com.umeng.message.PushAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What MainActivity starts in the background. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

	/**
	 * One hour in milliseconds, used to place the last-incense times around the 23-hour reminder
	 * point.
	 */
	private static final long HOUR = 3600 * 1000L;
	private Application app;

	@Before
	public void setUp() throws Exception {
		freshStart();
		app = RuntimeEnvironment.getApplication();
	}

	/** Starts MainActivity and returns the services it started, in order. */
	private List<Intent> startMain() {
		// setup() runs create, start and resume, so services started in any of those callbacks are
		// recorded.
		Robolectric.buildActivity(MainActivity.class).setup();
		List<Intent> started = new ArrayList<Intent>();
		// getNextStartedService removes and returns the oldest recorded start and returns null
		// once none remain, so the list keeps the starting order and the record is left empty.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			started.add(i);
		}
		return started;
	}

	@Test
	public void armsIncenseRemindersWithinTheHourAndUploadsUnsynced() throws Exception {
		long now = System.currentTimeMillis();
		// Incense was last lit 1 h, 23.5 h and 25 h ago, and at time 0; adding 23 h puts the
		// reminders 22 h ahead, 30 min past, 2 h past and long past.
		long[] lastIncense = { now - HOUR, now - 23 * HOUR - 30 * 60000, now - 25 * HOUR, 0 };
		for (int i = 0; i < lastIncense.length; i++) {
			FoBean fo = saveFo("弟子" + i, 0, i, gongpin("清茶", "keyofshui"));
			// The incense time is set after the fo is saved, and the row is written again so that
			// the stored copy carries it.
			fo.setShangXiangDate(lastIncense[i]);
			fo.writeToDb();
		}
		List<Intent> started = startMain();
		// BackGroundServices is the first service MainActivity starts.
		assertEquals(BackGroundServices.class.getName(), started.get(0).getComponent().getClassName());
		// startCommand(0, 1) delivers the recorded intent with flags 0 and start id 1, and that
		// starts the alarm arming and the upload.
		ServiceController<BackGroundServices> service = Robolectric.buildService(BackGroundServices.class,
				started.get(0)).create().startCommand(0, 1);
		// 23 h after the last incense; the one due half an hour ago still comes, the one two hours past not
		waitFor(() -> incenseAlarms().size() == 2);
		// Each expected alarm time is exactly the fo's last incense time plus 23 h.
		assertTrue(incenseAlarms().contains(lastIncense[0] + 23 * HOUR));
		assertTrue(incenseAlarms().contains(lastIncense[1] + 23 * HOUR));
		// Both unsynced lists empty out only once the fos and offerings saved above have been
		// uploaded.
		waitFor(() -> FoUtils.getUnRecycleFos().isEmpty() && BuyGongpinUtil.getUnRecycleGongpins().isEmpty());

		// A fo saved after the first upload stays unsynced until the connectivity broadcast makes
		// the running service upload again.
		saveFo("新弟子", 1, 4);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitFor(() -> FoUtils.getUnRecycleFos().isEmpty());
		service.destroy();
	}

	@Test
	public void musicPlaysTheTracksInTurnAndPausesForCalls() throws Exception {
		// ShadowMediaPlayer needs a DataSource for each asset file descriptor; this transform keys
		// each one by its start offset, so the loop below can build the same "asset@offset" key
		// from openFd.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		Intent music = null;
		for (Intent i : startMain()) {
			if (i.getComponent().getClassName().equals(HouTaiBoFangYinLeServier.class.getName())) {
				music = i;
			}
		}
		ServiceController<HouTaiBoFangYinLeServier> controller = Robolectric.buildService(
				HouTaiBoFangYinLeServier.class, music).create().startCommand(0, 1);
		// mMediaPlayer is read straight from the service instance so that its shadow can be
		// driven.
		MediaPlayer player = controller.get().mMediaPlayer;
		ShadowMediaPlayer shadow = shadowOf(player);
		// The fourth entry repeats the first because playback wraps to the start after the third
		// track finishes.
		for (String track : new String[] { "qjfsf.mp3", "dbz.mp3", "tstxwrf.mp3", "qjfsf.mp3" }) {
			long offset = app.getAssets().openFd(track).getStartOffset();
			assertEquals(DataSource.toDataSource("asset@" + offset), shadow.getDataSource());
			assertTrue(player.isPlaying());
			// Firing the completion listener makes the service load and start the next track.
			shadow.invokeCompletionListener();
		}
		// Each row pairs a call state with whether music should be playing after it: ringing and
		// off-hook pause playback, and idle resumes it.
		for (String[] call : new String[][] { { TelephonyManager.EXTRA_STATE_RINGING, "false" },
				{ TelephonyManager.EXTRA_STATE_IDLE, "true" }, { TelephonyManager.EXTRA_STATE_OFFHOOK, "false" } }) {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					.putExtra(TelephonyManager.EXTRA_STATE, call[0]));
			idle(0);
			// The state string is the assertion message, so a failure names the call state that
			// broke.
			assertEquals(call[0], Boolean.parseBoolean(call[1]), player.isPlaying());
		}
		controller.destroy();
		// After destroy the field is cleared, and the shadow in END shows the player was released.
		assertNull(controller.get().mMediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
	}

	@Test
	public void recommendationShowsAfterThreeDaysAndOpensItsLink() {
		Intent recommend = null;
		for (Intent i : startMain()) {
			if (i.getComponent().getClassName().equals(RecommendService.class.getName())) {
				recommend = i;
			}
		}
		// Only onCreate is run here; the timing checks below show that the three-day delay is
		// scheduled from it.
		Robolectric.buildService(RecommendService.class, recommend).create();
		// Advancing the main looper to one minute short of three days starts nothing; the next
		// minute passes the three-day mark and RecommendDialog is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(3).minusMinutes(1));
		assertNull(shadowOf(app).getNextStartedActivity());
		idle(60000);
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(RecommendDialog.class.getName(), shown.getComponent().getClassName());

		RecommendDialog dialog = Robolectric.buildActivity(RecommendDialog.class, shown).setup().get();
		// Opening the dialog writes false to the default "recommend" preference; the read's
		// default of true would show that nothing had been written.
		assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("recommend", true));
		// Clicking the message launches a VIEW intent whose data ends in ".apk" and finishes the
		// dialog.
		click(dialog.findViewById(R.id.dialog_message));
		Intent view = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith(".apk"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void pushRegistrationPutsTheDeviceTokenOnTheClipboard() {
		startMain();
		// After MainActivity starts, the push agent's registration id is 32 characters long and is
		// the same text as the clipboard.
		String token = PushAgent.getInstance(app).getRegistrationId();
		assertEquals(32, token.length());
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(token, clipboard.getText().toString());
	}
}
