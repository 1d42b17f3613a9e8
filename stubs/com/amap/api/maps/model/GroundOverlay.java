// Stand-in for AMap's GroundOverlay (the AMap SDK needs its native renderer): an image laid on the map, kept until the map is cleared.
package com.amap.api.maps.model;

public final class GroundOverlay {
    private BitmapDescriptor image;
    private boolean visible;
    private LatLngBounds bounds;
    private final LatLng position;

    /** Made by the map's addGroundOverlay. */
    public GroundOverlay(GroundOverlayOptions options) {
        this.image = options.image;
        this.visible = options.visible;
        this.bounds = options.bounds;
        this.position = options.position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public void setPositionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
