/*
 * Shows short toasts from a given context, either as text or by string resource name. Any thread
 * can post one to the main looper through a shared Handler.
 */
package com.umeng.comm.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示短时间的提示。
 */
public final class ToastMsg {

    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastMsg() {
    }

    public static void showShortMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示名为resName的字符串资源
     */
    public static void showShortMsgByResName(Context context, String resName) {
        showShortMsg(context, ResFinder.getString(context, resName));
    }

    /**
     * 可在任意线程调用，提示在主线程中显示
     */
    public static void toastOnUIThread(final String msg) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the context stored by ResFinder.initContext, so that call must have
                // happened first, and msg is captured when the Runnable is posted.
                showShortMsg(ResFinder.getApplicationContext(), msg);
            }
        });
    }
}
