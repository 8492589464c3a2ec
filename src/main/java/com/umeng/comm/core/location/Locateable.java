/*
 * A source of device locations that LocationFinder and LocationAsyncTask poll. init prepares it,
 * getLocation answers the current fix (or null), and setProvider overrides the provider name used
 * by the next lookup.
 */
package com.umeng.comm.core.location;

import android.content.Context;
import android.location.Location;

/**
 * 地理位置提供者接口
 */
public interface Locateable {

    void init(Context context);

    Location getLocation();

    void setProvider(String provider);

    void updateLocation(Location location);

    boolean isInitialized();
}
