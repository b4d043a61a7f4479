/*
 * Takes one snapshot of a location when constructed and afterwards only answers questions about
 * it. isLocationAvailable says whether a fix was found, and the two getters read it. Nothing
 * refreshes the snapshot, so a newer position needs a new instance.
 */
package com.tortazo.instabid2w;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known location, read once when made: from GPS, else from the network. Without
 * the fine location permission granted there is no location.
 */
public class AppLocationService {

    private Location location;

    public AppLocationService(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        // Order matters: GPS comes first, and network is used only when GPS is off or has no
        // cached fix. If both give null, location stays null.
        for (String provider : providers) {
            if (locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        }
    }

    public boolean isLocationAvailable() {
        return location != null;
    }

    /**
     * 0.0 is also a real coordinate, so callers must check isLocationAvailable rather than test
     * for zero.
     */
    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }
}
