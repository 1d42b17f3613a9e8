// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps is served only AndroidX-based, unusable with this support-library code; only the members the Google side calls, so it compiles).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
