// Stand-in for AMap's CameraUpdate (the AMap SDK needs its native renderer): a change of camera, applied by moveCamera or animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    /** target null keeps the camera's target. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target != null ? target : camera.target, zoom, camera.tilt, camera.bearing);
    }
}
