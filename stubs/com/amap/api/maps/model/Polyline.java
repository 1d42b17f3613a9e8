// Stand-in for AMap's Polyline (the AMap SDK needs its native renderer): a line kept by the map until the map is cleared.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> points = new ArrayList<>();
    private int color;
    private final float width;

    /** Made by the map's addPolyline. */
    public Polyline(PolylineOptions options) {
        this.color = options.color;
        this.width = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
