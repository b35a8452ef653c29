// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.maps;

/** Map gesture and button switches. */
public class UiSettings {
    private boolean zoomGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
