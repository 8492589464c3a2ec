/*
 * Drives the account screens under Robolectric against the stub API server: registering, logging
 * in from settings or on first open, syncing and exiting, and renaming a fo. Most tests build
 * their account with newAccount, which leaves the data only on the server, so a login or sync has
 * to bring it back. Server replies arrive off the main thread, so results are awaited with waitFor
 * and waitForToast rather than asserted at once.
 */
package com.renmevex.caishen.maitreya;

import static com.renmevex.caishen.maitreya.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.StubServers;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, restore on first open, account sync and exit, rename. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** An account on the server with one fo (and its free offering) and 300 coins, as the app creates it. */
	static String newAccount(String password) throws Exception {
		// Builds the account the way the app does: a fo is saved locally and uploaded, which also
		// yields a user id and token. A free offering for that fo is then uploaded at price 0.
		FoBean fo = new FoBean();
		fo.setRealname("张三");
		fo.setFo(2);
		fo.setSequence(0);
		fo.writeToDb();
		FoUtils.uploadFo(fo);
		GongPinBean g = BuyGongpinUtil.getGongPinBean("香烛", GongPinBean.TYPE_DENG, "p1", 15);
		g.setFo_id(fo.getId());
		g.setSequence(0);
		g.writeToDb();
		BuyGongpinUtil.upLoadGongPin(0, "free", g);
		// Waits until a user id exists and no offering is left unrecycled, so the offering is on
		// the account before it gets a name.
		waitFor(() -> ConfigUtil.getUserId() != 0 && BuyGongpinUtil.getUnRecycleGongpins().isEmpty());
		// Zeroing first makes the balance exactly 300, whatever earlier steps credited.
		ConfigUtil.keepFobi(0);
		ConfigUtil.addFobi(300);
		// nanoTime makes each name new, so repeated runs against the same stub never get the
		// taken-name reply.
		String name = "user" + System.nanoTime();
		// The one-element array lets the anonymous callback set a flag that the lambda below
		// reads. A failure never sets it, so waitFor never sees it become true.
		final boolean[] done = { false };
		new FSFApi().foUsers(name, password, ConfigUtil.getUserId(), ConfigUtil.getToken(), new ApiCallback() {
			public void onSuccess(Object o) {
				done[0] = true;
			}

			public void onFailure(Throwable t, String s) {
			}
		});
		waitFor(() -> done[0]);
		// Logging out and dropping the local fos leaves the device empty, so later assertions can
		// only pass if the data comes back from the server.
		ConfigUtil.exitUser();
		FoUtils.cleanFos();
		return name;
	}

	/**
	 * The register and login screens share these field ids, so this fills either one.
	 */
	static void fill(Activity a, String name, String password) {
		((EditText) a.findViewById(R.id.editUserEmail)).setText(name);
		((EditText) a.findViewById(R.id.editUserPassWord)).setText(password);
	}

	static void clickDialogYes() {
		click(dialog().findViewById(R.id.dialog_yes));
	}

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	/**
	 * A second tap with the same name reaches the server again, and the toast shown is the
	 * server's taken-name text.
	 */
	@Test
	public void registerCreatesAccountOnceAndShowsServerMessageForTakenName() throws Exception {
		Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String name = "reg" + System.nanoTime();
		fill(a, name, "pw");
		a.findViewById(R.id.btn_register).performClick();
		waitForToast("注册成功");
		a.findViewById(R.id.btn_register).performClick();
		waitForToast("用户名已存在");
	}

	@Test
	public void registerRefusesShortNameAndEmptyPassword() {
		Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(a, "abc", "pw");
		a.findViewById(R.id.btn_register).performClick();
		assertEquals("用户名至少四个字符", ShadowToast.getTextOfLatestToast());
		fill(a, "abcd", " ");
		a.findViewById(R.id.btn_register).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginFromSettingsKeepsTokenAndUserIdAndRefusesWrongPassword() throws Exception {
		String name = newAccount("secret");
		Activity settings = Robolectric.buildActivity(MainOtherActiivty.class).setup().get();
		settings.findViewById(R.id.linSet4).performClick();
		Activity login = follow(settings, LoginActivity.class);
		fill(login, name, "");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fill(login, name, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("密码错误");
		assertEquals(0, ConfigUtil.getUserId());
		fill(login, name, "secret");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("登录成功");
		assertNotEquals(0, ConfigUtil.getUserId());
		assertEquals(name, ConfigUtil.getUserName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void firstOpenLoginRestoresFosOfferingsAndCoins() throws Exception {
		String name = newAccount("pw");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle(3000);
		Activity first = follow(welcome, FirstOpenActivity.class);
		first.findViewById(R.id.btnLogin).performClick();
		clickDialogYes();
		Intent next = shadowOf(first).getNextStartedActivity();
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		fill(login, name, "pw");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("登录成功");
		List<FoBean> fos = FoUtils.getFos();
		assertEquals(1, fos.size());
		assertEquals("张三", fos.get(0).getRealname());
		assertEquals(2, fos.get(0).getFo());
		assertEquals("香烛", fos.get(0).getGongpins().get(0).getProductname());
		assertEquals(300, ConfigUtil.getFoBi());
		shadowOf(first).receiveResult(next, Activity.RESULT_OK, null);
		Intent main = shadowOf(first).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals("张三", MainActivity.mData.get(0).getRealname());
		// the next start opens the restored shrine and gives no first-open coins
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle(3000);
		follow(again, MainActivity.class);
		assertEquals(300, ConfigUtil.getFoBi());
	}

	@Test
	public void accountScreenSyncsFosAndCoinsThenExitClearsAccount() throws Exception {
		String name = newAccount("pw");
		ConfigUtil.keepUserName(name);
		ConfigUtil.keepUserPassword("pw");
		Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.btn_synchro).performClick();
		clickDialogYes();
		waitForToast("同步成功");
		assertEquals("张三", FoUtils.getFos().get(0).getRealname());
		assertEquals(300, ConfigUtil.getFoBi());
		exit.findViewById(R.id.btn_exit).performClick();
		assertEquals("", ConfigUtil.getUserName());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void syncShowsFailureWhenServerUnreachable() throws Exception {
		// Binding port 0 picks a free port, and closing the socket leaves that port with no
		// listener, so the API URL points where connections are refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed.close();
		System.setProperty("caishen.api.url", "http://127.0.0.1:" + closed.getLocalPort());
		try {
			Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
			exit.findViewById(R.id.btn_synchro).performClick();
			clickDialogYes();
			waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("同步失败"));
		} finally {
			// Restores the stub URL properties even when the test fails, since system properties
			// last for the whole JVM.
			StubServers.start();
		}
	}

	@Test
	public void renameGoesToServerAndReturnsTheAccountFos() throws Exception {
		String name = newAccount("pw");
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra(LoginActivity.IS_FIRST, true)).setup().get();
		fill(login, name, "pw");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("登录成功");
		Robolectric.buildActivity(MainActivity.class).setup();
		Activity rename = Robolectric.buildActivity(XiuGaiNameActivity.class).setup().get();
		ListView list = rename.findViewById(R.id.listView_xiugainame);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_sound_set_LinearLayout).performClick();
		((EditText) dialog().findViewById(R.id.etContent)).setText(" ");
		clickDialogYes();
		assertEquals(rename.getString(R.string.dialog_empty_name_hint), ShadowToast.getTextOfLatestToast());
		((EditText) dialog().findViewById(R.id.etContent)).setText("李四");
		clickDialogYes();
		waitForToast("更新成功");
		assertEquals("李四", FoUtils.getFos().get(0).getRealname());
		assertEquals("香烛", FoUtils.getFos().get(0).getGongpins().get(0).getProductname());
	}
}
