/* Stand-in for the ORM library's log helper com.activeandroid.util.Log: passes messages on to
 * android.util.Log under one tag. */
package com.activeandroid.util;

public final class Log {

    private static final String TAG = "ActiveAndroid";

    public static int e(String msg) {
        return android.util.Log.e(TAG, msg);
    }
}
