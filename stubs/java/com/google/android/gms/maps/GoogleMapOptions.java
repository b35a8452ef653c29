// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.maps;

/** Options of a new map. */
public class GoogleMapOptions {
    public GoogleMapOptions liteMode(boolean enabled) {
        return this;
    }
}
