// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.maps;

/** Told when the map can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
