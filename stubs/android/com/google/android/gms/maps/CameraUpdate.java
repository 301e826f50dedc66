/*
 * Stand-in for Google Play services Maps (not served by any registry reached here): only the
 * members this app calls, keeping what is drawn where a run can read it. Nothing is rendered.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: a new target, a new zoom, or a fit to bounds; null parts are left as they are. */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
