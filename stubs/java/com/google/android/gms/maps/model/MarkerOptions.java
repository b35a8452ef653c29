// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.maps.model;

/** What a new marker looks like: its position and title. */
public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
