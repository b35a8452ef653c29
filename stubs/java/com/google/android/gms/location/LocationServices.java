// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** Fused location: the device's last known fix. */
public class LocationServices {
    public static final Api<Void> API = new Api<>(false);
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
