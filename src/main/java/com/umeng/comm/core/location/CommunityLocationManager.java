/*
 * Thin wrapper over the system LocationManager for DefaultLocationProvider. Update requests are
 * registered on the given activity's UI thread, because lookups may run on a background thread
 * that has no looper.
 */
package com.umeng.comm.core.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 系统定位服务的封装
 */
public class CommunityLocationManager {

    private LocationManager locationManager;

    public void init(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public String getBestProvider(Criteria criteria, boolean enabledOnly) {
        return locationManager.getBestProvider(criteria, enabledOnly);
    }

    public Location getLastKnownLocation(String provider) {
        return locationManager.getLastKnownLocation(provider);
    }

    public boolean isProviderEnabled(String provider) {
        return locationManager.isProviderEnabled(provider);
    }

    public void requestLocationUpdates(Activity activity, final String provider,
            final long minTime, final float minDistance, final LocationListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
            }
        });
    }

    public void removeUpdates(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }
}
