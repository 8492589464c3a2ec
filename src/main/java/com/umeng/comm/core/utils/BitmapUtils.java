/*
 * Holds a JPEG compression helper that gives up quality to reduce size.
 */
package com.umeng.comm.core.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具。
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 把图片压缩成JPEG，逐步降低质量直到不超过maxBytes（质量最低为10）。图片为空时返回空数组。
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90, and so on down to 10, with at most nine retries. If quality 10 is
        // still over maxBytes, that larger output is returned, and a maxBytes of zero or less goes
        // straight down to 10.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
