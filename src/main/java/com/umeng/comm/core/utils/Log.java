/*
 * Passes debug, info and error messages unchanged to android.util.Log under the given tag.
 */
package com.umeng.comm.core.utils;

/**
 * 社区的日志输出。
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
