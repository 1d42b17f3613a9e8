// Stand-in for Google Maps' Projection (play-services-maps is served only AndroidX-based, unusable with this support-library code; only the members the Google side calls, so it compiles). It has no view size, so its visible region is the camera's target alone.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final LatLng target;

    Projection(LatLng target) {
        this.target = target;
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(target, target, target, target, new LatLngBounds(target, target));
    }
}
