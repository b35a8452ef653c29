// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/** The device's last known fix (GPS first, then network) from the framework's LocationManager, or null. */
public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
