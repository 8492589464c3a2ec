/*
 * Builds a pending queue of five requests for the same 8×6 PNG. Each request is bound to an
 * ImageView that records its index when it receives a bitmap. ReverseLoadStrategy is then run once
 * on that queue. With a load count of 2, the strategy takes the last two requests, newest first,
 * decodes them into their views, and leaves the first three pending in their original order.
 */
package com.umeng.comm.core.imageloader.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.umeng.comm.core.imageloader.ImageLoadQueue;
import com.umeng.comm.core.imageloader.ImageRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** ReverseLoadStrategy loads pending images from the end of the queue into their views. */
@RunWith(RobolectricTestRunner.class)
public class ReverseLoadStrategyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsLastPendingFirst() throws Exception {
        File png = folder.newFile("a.png");
        // The PNG is written with ImageIO on the test JVM, so the drawable's width can later be
        // checked against 8.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        List<Integer> order = new ArrayList<>();
        ImageLoadQueue queue = new ImageLoadQueue(2);
        List<ImageRequest> requests = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            final int index = i;
            // The override records the order in which bitmaps arrive and then passes each one on.
            ImageView view = new ImageView(RuntimeEnvironment.getApplication()) {
                @Override
                public void setImageBitmap(Bitmap bm) {
                    order.add(index);
                    super.setImageBitmap(bm);
                }
            };
            requests.add(new ImageRequest(png.getPath(), view));
        }
        queue.pendingRequests.addAll(requests);

        // The assertions follow without any waiting, so both loads must reach their views before
        // loadInReverse returns.
        new ReverseLoadStrategy(queue).loadInReverse();

        // load count 2 claims indices 4 and 3
        assertEquals(List.of(4, 3), order);
        // The three untouched requests stay in the pending list in their original order.
        assertEquals(requests.subList(0, 3), queue.pendingRequests);
        assertNotNull(requests.get(4).target.getDrawable());
        // The loaded drawable has the PNG's width of 8, which shows the real file was decoded.
        assertEquals(8, requests.get(4).target.getDrawable().getIntrinsicWidth());
    }
}
