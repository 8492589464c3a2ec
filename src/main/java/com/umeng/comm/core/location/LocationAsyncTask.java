/*
 * Background task that polls a Locateable until it yields a location or the attempts run out, then
 * returns the result or null. On each attempt fetchLocation tries the current provider first and
 * falls back to the network provider.
 */
package com.umeng.comm.core.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.umeng.comm.core.utils.Log;

/**
 * Location API访问工具类
 * 
 */
class LocationAsyncTask extends AsyncTask<Void, Void, Location> {

    /** 访问Location的provider */
    private Locateable locateable;

    /**
     * 使用Location对象构造LocationAsyncTask
     * 
     * @param locateable 访问Location的provider
     */
    public LocationAsyncTask(Locateable locateable) {
        this.locateable = locateable;
    }

    @Override
    protected Location doInBackground(Void... params) {
        return awaitLocation(params);
    }

    /**
     * 获取Location，限制在10秒内不断尝试获取Location。
     */
    protected Location awaitLocation(Void... params) {
        try {
            Location loc = null;

            // 限制最多尝试10秒。
            for (int i = 0; i < 20; i++) {
                loc = fetchLocation();
                Log.e("", "### 获取地理位置 : " + loc);
                if (null != loc) {
                    break;
                } else {
                    // 每隔500毫秒获取一下Location
                    Thread.sleep(500);
                }
            }

            // 即使loc为空也返回
            return loc;
        } catch (InterruptedException e) {
        }
        // Reached only when the sleep is interrupted, so an interruption ends polling with no
        // location.
        return null;
    }

    /**
     * 尝试获取Location。<br />
     * 先使用当前Provider获取Location，如果该Location为空，
     * 则再使用网络Provider尝试获取。因此，有可能第一次
     * 获取到的为空[当然，多次尝试后获得也可能为空]，但第二次
     * 获取到的可能就不为空了。<br />
     */
    private Location fetchLocation() {
        Location loc = locateable.getLocation();
        if (null == loc) {
            // 使用非gps获取地理位置
            locateable.setProvider(LocationManager.NETWORK_PROVIDER);
            loc = locateable.getLocation();
            // Clearing the override means the next attempt starts again from the best enabled
            // provider.
            locateable.setProvider(null);
        }
        return loc;
    }
}
