/*
 * Saves a fo and an offering locally and sends them to the server, either directly through FoUtils
 * and BuyGongpinUtil or through BackGroundServices, then waits until both unsynced lists are
 * empty. To read the server side, the test registers a fresh name for the device's user id and
 * token and restores through that name. The restore returns the coin balance, the fos and their
 * offerings. The helpers share the user id and token that ConfigUtil holds after the upload.
 */
package com.renmevex.caishen.maitreya.util;

import static com.renmevex.caishen.maitreya.UiTestSupport.freshStart;
import static com.renmevex.caishen.maitreya.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.bean.RestoreBean;
import com.renmevex.caishen.maitreya.services.BackGroundServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new fo, an offering and the coin balance reach the server and are marked synced. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	/**
	 * A fo row with fo 3 and sequence 0, written locally and not yet uploaded.
	 */
	private static FoBean localFo() {
		FoBean fo = new FoBean();
		fo.setRealname("王五");
		fo.setFo(3);
		fo.setSequence(0);
		fo.writeToDb();
		return fo;
	}

	/**
	 * The offering points at the fo by its local id and sequence, so the fo must be written first
	 * to have an id.
	 */
	private static GongPinBean localOffering(FoBean fo) {
		GongPinBean g = BuyGongpinUtil.getGongPinBean("鲜花", GongPinBean.TYPE_HUA, "p2", 7);
		g.setFo_id(fo.getId());
		g.setSequence(fo.getSequence());
		g.writeToDb();
		return g;
	}

	/** What the server holds for this device's account, read back through a registered name. */
	private static RestoreBean serverCopy() throws Exception {
		// The nanoTime suffix makes the name new on each call.
		final String name = "up" + System.nanoTime();
		// A one-element array lets the anonymous callback pass the restored copy out.
		final RestoreBean[] got = { null };
		FSFApi api = new FSFApi();
		// The registration result is ignored; the test waits only on the restore below.
		api.foUsers(name, "pw", ConfigUtil.getUserId(), ConfigUtil.getToken(), new ApiCallback() {
			public void onSuccess(Object o) {
			}

			public void onFailure(Throwable t, String s) {
			}
		});
		api.restoreIapByUser(ConfigUtil.getToken(), name, "pw", new ApiCallback() {
			public void onSuccess(Object o) {
				got[0] = (RestoreBean) o;
			}

			public void onFailure(Throwable t, String s) {
			}
		});
		// Only onSuccess fills the slot, so a failed restore leaves it null.
		waitFor(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void newFoOfferingAndCoinsReachServerAndAreMarkedSynced() throws Exception {
		FoBean fo = localFo();
		// FoUtils.uploadFo uploads the fo directly; the offering upload follows, and the wait
		// below covers both.
		FoUtils.uploadFo(fo);
		BuyGongpinUtil.upLoadGongPin(0, "bought", localOffering(fo));
		waitFor(() -> FoUtils.getUnRecycleFos().isEmpty() && BuyGongpinUtil.getUnRecycleGongpins().isEmpty());
		// A non-zero user id after the upload shows the account now exists on the server.
		assertTrue(ConfigUtil.getUserId() != 0);
		// addFobi returns true here, and the 120 coins must then show in the server copy.
		assertTrue(ConfigUtil.addFobi(120));
		RestoreBean server = serverCopy();
		assertEquals(120, server.getFobi());
		assertEquals("王五", server.getFos().get(0).getRealname());
		assertEquals("鲜花", server.getFos().get(0).getGongpins().get(0).getProductname());
	}

	@Test
	public void backgroundServiceUploadsWhatIsStillUnsynced() throws Exception {
		localOffering(localFo());
		// No intent is given, so the service runs with Robolectric's default intent and start id
		// 1.
		Robolectric.buildService(BackGroundServices.class).create().startCommand(0, 1);
		waitFor(() -> FoUtils.getUnRecycleFos().isEmpty() && BuyGongpinUtil.getUnRecycleGongpins().isEmpty());
		RestoreBean server = serverCopy();
		assertEquals("王五", server.getFos().get(0).getRealname());
		// The offering's type, TYPE_HUA from localOffering, comes back unchanged from the server.
		assertEquals(GongPinBean.TYPE_HUA, server.getFos().get(0).getGongpins().get(0).getProducttype());
	}
}
