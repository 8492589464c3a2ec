/*
 * Supplies a device location through a CommunityLocationManager and caches the first fix it gets.
 * init must run first: it creates the manager and a listener, then calls getLocation. getLocation
 * picks fine or coarse accuracy from the granted permissions, then either reads the provider's
 * last known location or asks for updates. The listener writes the first update back into this
 * provider and unregisters itself, and destroy removes the listener if it is still registered.
 * Callers can override the provider name through setProvider.
 */
package com.umeng.comm.core.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.comm.core.utils.DeviceUtils;

/**
 * 默认的地理位置提供者，通过系统定位服务获取地理位置。
 */
public class DefaultLocationProvider implements Locateable {
    private static final String TAG = DefaultLocationProvider.class.getName();
    /**
     * 上下文
     */
    private Context context;

    private CommunityLocationManager locationManager;
    private Location location;
    /**
     * Created in init and null until then, which stops requestLocation from registering for
     * updates.
     */
    private CommunityLocationListener locationListener = null;
    /**
     * Provider name used for the lookup; a best-provider result replaces it, otherwise a value set
     * through setProvider is kept.
     */
    private String provider;

    /**
     * 使用传入的上下文加载DeaultLocationProvider
     * 
     * @param context
     */
    @Override
    public void init(final Context context) {
        this.context = context;
        // 初始化位置更新
        initLocationManager();
        locationListener = new CommunityLocationListener();
        locationListener.setLocationProvider(this);
        // 启动位置查询
        getLocation();
    }

    private void initLocationManager() {
        locationManager = new CommunityLocationManager();
        locationManager.init(context);
        setLocationManager(locationManager);
    }

    public void destroy() {
        if (null != locationManager && null != locationListener) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public Location getLocation() {
        // Once a location is cached it is returned without a new request; if neither location
        // permission is granted, null is returned.
        if (location == null) {
            // 使用GPS获取位置
            if (DeviceUtils.checkPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocation(context, Criteria.ACCURACY_FINE);
            }
            // 获取粗略的位置信息
            else if (DeviceUtils.checkPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestLocation(context, Criteria.ACCURACY_COARSE);
            }
        }
        return location;
    }

    private void requestLocation(Context context, int criteriaAccuracy) {
        Criteria criteria = new Criteria();
        // 获取最佳的定位方式
        criteria.setAccuracy(criteriaAccuracy);
        // Only enabled providers are considered; when none matches, the earlier provider value
        // stays in effect.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        // 返回可用的位置
        if (bestProvider != null) {
            provider = bestProvider;
        }
        // 获取当前上一位置
        Log.d(TAG, "Get location from " + provider);
        // An invalid provider name throws IllegalArgumentException, which is swallowed so the
        // location simply stays unchanged.
        try {
            if (!TextUtils.isEmpty(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    this.location = location;
                }
                // 定位源如果开启了，则请求位置更新
                else if (locationManager.isProviderEnabled(provider)) {
                    // Updates are requested only when the context is an Activity, because the
                    // manager call takes an Activity.
                    if (null != locationListener && context instanceof Activity) {
                        locationManager.requestLocationUpdates((Activity) context, provider, 1, 0,
                                locationListener);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // 忽略无效的provider
        }
    }

    public void setLocationManager(CommunityLocationManager locationManager) {
        this.locationManager = locationManager;
    }

    protected CommunityLocationManager getLocationManager() {
        return locationManager;
    }

    protected void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public void updateLocation(Location location) {
        this.location = location;
    }

    @Override
    public boolean isInitialized() {
        // True once init has created the manager; LocationFinder uses this to decide whether to
        // call init.
        return locationManager != null;
    }

    static class CommunityLocationListener implements LocationListener {
        private DefaultLocationProvider provider;

        public CommunityLocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (null != provider) {
                provider.setLocation(location);
                // Removing itself after the first fix makes this a one-shot listener.
                provider.getLocationManager().removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }

        @Override
        public void onProviderEnabled(String arg0) {
        }

        @Override
        public void onProviderDisabled(String arg0) {
        }

        public void setLocationProvider(DefaultLocationProvider provider) {
            this.provider = provider;
        }
    }
}
