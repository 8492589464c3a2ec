/*
 * Image requests waiting to be loaded. A load strategy picks requests from pendingRequests and
 * calls load, which decodes the file (sampled down to the size limits in Constants) into the
 * request's target view; getLoadCount tells a strategy how many to pick in one go.
 */
package com.umeng.comm.core.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.imageloader.utils.BitmapDecoder;

import java.util.LinkedList;
import java.util.List;

public class ImageLoadQueue {

    public final List<ImageRequest> pendingRequests = new LinkedList<ImageRequest>();

    private final int loadCount;

    public ImageLoadQueue(int loadCount) {
        this.loadCount = loadCount;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void load(final ImageRequest request) {
        Bitmap bitmap = new BitmapDecoder() {
            @Override
            public Bitmap decodeBitmapWithOption(BitmapFactory.Options options) {
                return BitmapFactory.decodeFile(request.path, options);
            }
        }.decodeBitmap(Constants.BITMAP_WIDTH, Constants.BITMAP_HEIGHT);
        request.target.setImageBitmap(bitmap);
    }
}
