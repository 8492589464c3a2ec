/*
 * Fixed values shared by the community code: list page size and the limits applied to published
 * images.
 */
package com.umeng.comm.core.constants;

/**
 * 社区的常量。
 */
public final class Constants {

    private Constants() {
    }

    /** 列表每页的条数 */
    public static final int COUNT = 20;

    /** 发布图片时的最大宽高 */
    public static final int BITMAP_WIDTH = 720;
    public static final int BITMAP_HEIGHT = 1280;

    /** 发布图片压缩后的最大字节数 */
    public static final int BITMAP_BYTES_LIMIT = 200 * 1024;
}
