// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/** No location device here: there is never a last known location. */
public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        return null;
    }
}
