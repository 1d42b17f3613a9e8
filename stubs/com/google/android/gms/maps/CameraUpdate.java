// Stand-in for Google Maps' CameraUpdate (play-services-maps is served only AndroidX-based, unusable with this support-library code; only the members the Google side calls, so it compiles): a new target (or null to keep it) and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target != null ? target : camera.target, zoom);
    }
}
