/*
 * Grants fine-location permission, feeds a GPS fix at 30.25, 120.16 into Robolectric's
 * LocationManager shadow, and asks the LocationFinder singleton for the location. The listener
 * adds each callback to a list, which is polled for up to 5000 ms. Exactly one callback with the
 * same coordinates is expected. The provider manager's current SDK must hold that same Location
 * object afterwards.
 */
package com.umeng.comm.core.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.renmevex.caishen.maitreya.UiTestSupport;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.sdkmanager.LocationProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** LocationFinder finds the device location through DefaultLocationProvider (Robolectric's location manager). */
@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {

    @Test
    public void findsDeviceLocation() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the lookup, so findLocation runs while it is held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        // simulateLocation sets the manager's fix before findLocation is called.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        List<Location> found = new ArrayList<>();
        LocationFinder.getInstance().findLocation(app, new Listeners.SimpleFetchListener<Location>() {
            @Override
            public void onComplete(Location location) {
                found.add(location);
            }
        });
        // The callback may come later, so the test polls with a 5 s limit instead of asserting at
        // once.
        UiTestSupport.poll(5000, () -> !found.isEmpty());
        // A second callback arriving before this check would fail it.
        assertEquals(1, found.size());
        // The coordinates are compared with a 1e-9 tolerance because they are doubles.
        assertEquals(30.25, found.get(0).getLatitude(), 1e-9);
        assertEquals(120.16, found.get(0).getLongitude(), 1e-9);
        // the provider keeps the fix
        assertSame(found.get(0), LocationProviderManager.getInstance().getCurrentSDK().getLocation());
    }
}
