// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where to move the camera. */
public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
