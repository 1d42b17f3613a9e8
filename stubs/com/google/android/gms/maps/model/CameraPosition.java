// Stand-in for Google Maps' CameraPosition (play-services-maps is served only AndroidX-based, unusable with this support-library code; only the members the Google side calls, so it compiles).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
