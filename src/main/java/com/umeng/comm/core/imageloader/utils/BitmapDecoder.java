/*
 * decodeBitmap runs the subclass's decodeBitmapWithOption twice on one Options object, so the size
 * read by the first pass sets the sample size of the second.
 */
package com.umeng.comm.core.imageloader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需要的尺寸解码图片：先只读出原图尺寸，再以2的幂的采样率解码，使结果不小于需要的宽高。
 * 子类给出具体的解码方式（文件、资源、流等）。
 */
public abstract class BitmapDecoder {

    /**
     * 用给定的选项解码
     */
    public abstract Bitmap decodeBitmapWithOption(BitmapFactory.Options options);

    public Bitmap decodeBitmap(int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without decoding pixels.
        decodeBitmapWithOption(options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return decodeBitmapWithOption(options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        int sampleSize = 1;
        // Doubles while the next halving still meets both limits; 3000x4000 against 720x1280: at 2
        // it is 1500x2000, at 4 the height 1000 is below 1280, so 2 is used. An unreadable source
        // leaves the size at 1.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
