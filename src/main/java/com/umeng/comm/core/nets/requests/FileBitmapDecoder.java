/*
 * Decodes a bitmap from a file path for PostFeedRequest.createDecoder. decodeBitmapWithOption
 * passes whatever options it receives to BitmapFactory.decodeFile, which returns null when the
 * file cannot be decoded.
 */
package com.umeng.comm.core.nets.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.comm.core.imageloader.utils.BitmapDecoder;

class FileBitmapDecoder extends BitmapDecoder {

    final String path;
    final PostFeedRequest owner;

    FileBitmapDecoder(PostFeedRequest owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public Bitmap decodeBitmapWithOption(BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }
}
