/*
 * Stand-in for Google Play services Maps (not served by any registry reached here): only the
 * members this app calls, keeping what is drawn where a run can read it. Nothing is rendered.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
