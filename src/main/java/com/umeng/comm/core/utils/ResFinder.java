/*
 * Looks up the library's string resources by name in the host app's package. The context-free
 * lookups use the application context stored by initContext.
 */
package com.umeng.comm.core.utils;

import android.content.Context;

/**
 * 按名字查找资源（社区的资源在宿主应用的包中）。不带上下文的查找使用 initContext 设置的上下文，
 * 它是社区库的初始化步骤（请求失败时的提示也用它）。
 */
public final class ResFinder {

    private static Context sContext;

    private ResFinder() {
    }

    public static void initContext(Context context) {
        // Until this runs, sContext is null, and getString(name) and getApplicationContext give
        // nothing usable.
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * 名为name的字符串资源
     */
    public static String getString(String name) {
        return getString(sContext, name);
    }

    static String getString(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
