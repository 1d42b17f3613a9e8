// Stand-in for AMap's PolylineOptions (the AMap SDK needs its native renderer): the look of a new line; its points are set on the line.
package com.amap.api.maps.model;

public final class PolylineOptions {
    boolean geodesic;
    int color = 0xFF000000;
    float width = 10f;
    boolean dottedLine;
    int dottedLineType;

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        dottedLine = dotted;
        return this;
    }

    public PolylineOptions setDottedLineType(int type) {
        dottedLineType = type;
        return this;
    }
}
