/*
 * Wraps a permission check, and checkCallingOrSelfPermission reports granted if either this app or
 * the process calling into it holds the permission.
 */
package com.umeng.comm.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备相关的工具。
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 应用是否拥有该权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
