/*
 * Offers one shared manager of Locateable providers, created when the class loads and seeded with
 * a DefaultLocationProvider through the SDKManager constructor.
 */
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.location.DefaultLocationProvider;
import com.umeng.comm.core.location.Locateable;

public class LocationProviderManager extends SDKManager<Locateable> {

    private static LocationProviderManager sInstance = new LocationProviderManager();

    /**
     * Private, so getInstance hands out the only instance.
     */
    private LocationProviderManager() {
        super(new DefaultLocationProvider());
    }

    public static LocationProviderManager getInstance() {
        return sInstance;
    }

}
