// Stand-in for Google Maps' GroundOverlay (play-services-maps is served only AndroidX-based, unusable with this support-library code; only the members the Google side calls, so it compiles).
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private BitmapDescriptor image;
    private boolean visible;
    private LatLngBounds bounds;
    private LatLng position;

    /** Made by the map's addGroundOverlay. */
    public GroundOverlay(GroundOverlayOptions options) {
        image = options.image;
        visible = options.visible;
        bounds = options.bounds;
        position = options.position;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setPositionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
