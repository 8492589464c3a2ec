/*
 * One image to load: the local file it is decoded from and the view it is shown in.
 */
package com.umeng.comm.core.imageloader;

import android.widget.ImageView;

public class ImageRequest {

    public final String path;
    public final ImageView target;

    public ImageRequest(String path, ImageView target) {
        this.path = path;
        this.target = target;
    }
}
