// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.maps.model;

/** A marker added to a map. */
public class Marker {
    private final LatLng position;
    private boolean infoWindowShown;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
