/* Stand-in for the analytics SDK's MobclickAgent: counts events and page resumes/pauses locally and
 * logs them; the real SDK and its servers are not available here. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static void onEvent(Context context, String eventId, String label) {
        count("event:" + eventId + ":" + label);
    }

    public static void onResume(Context context) {
        count("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        count("pause:" + context.getClass().getSimpleName());
    }

    private static synchronized void count(String key) {
        Integer n = counts.get(key);
        counts.put(key, n == null ? 1 : n + 1);
        Log.d(TAG, key + " x" + counts.get(key));
    }
}
