/*
 * Checks that ShareHelper.showShareToast shows the text "share" as a toast.
 */
package com.umeng.comm.ui.presenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ShareHelper's toast. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void showsShareToast() {
        new ShareHelper().showShareToast(RuntimeEnvironment.getApplication());
        assertEquals("share", ShadowToast.getTextOfLatestToast());
    }
}
