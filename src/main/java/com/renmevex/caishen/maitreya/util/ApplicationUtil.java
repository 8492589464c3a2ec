/*
 * Reports whether the most recent running task belongs to another package, asking ActivityManager
 * for one task only; an empty task list counts as still in the foreground.
 */
package com.renmevex.caishen.maitreya.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ApplicationUtil {

	/**
	 * 程序是否已退到后台：最上层的任务不是本程序的
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
