/*
 * Feeds IAPListener billing and query result codes together with an order map, captures what it
 * prints to System.out, and compares the exact lines. It then reports an init result and checks
 * the toast that IAPHandler shows once the main looper has run.
 */
package com.renmevex.caishen.mmbilling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Billing callbacks become result lines; the init result reaches IAPHandler as message 10000. */
@RunWith(RobolectricTestRunner.class)
public class IAPListenerTest {

	@Test
	public void billingResultsBecomeTextAndInitReachesTheHandler() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("Paycode", "P");
		order.put("OrderId", "A1");
		// TradeID is a single space, and the expected lines include only the OrderID and Paycode.
		order.put("TradeID", " ");

		// System.out is swapped for a buffer and restored in finally, so a throwing call cannot
		// leave output redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			listener.onBillingFinish(104, order);
			listener.onBillingFinish(401, order);
			listener.onQueryFinish(101, order);
		} finally {
			System.setOut(out);
		}
		// 104 and 101 print success lines with the order's id and paycode, while 401 prints only
		// its code.
		assertEquals("订购结果：订购成功,OrderID ： A1,Paycode:P\n订购结果：未付费（401）\n查询成功,该商品已购买,OrderID ： A1,Paycode:P\n",
				printed.toString());

		listener.onInitFinish(100);
		// The init result is passed on through the handler, so the toast exists only after the
		// main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("初始化结果：未付费（100）", ShadowToast.getTextOfLatestToast());
	}
}
