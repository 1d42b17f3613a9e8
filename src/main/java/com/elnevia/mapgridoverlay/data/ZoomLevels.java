/*
 * Holds the zoom thresholds MapDrawer checks inclusively: below zoomBreakpoint1 everything is
 * cleared, from zoomBreakpoint2 the middle layers show, and from zoomBreakpoint3 the bulls-eye
 * shows.
 */
package com.elnevia.mapgridoverlay.data;

public class ZoomLevels {

    public final float zoomBreakpoint1;

    public final float zoomBreakpoint2;

    public final float zoomBreakpoint3;

    public final float overlayLevel;

    public ZoomLevels(float zoomBreakpoint1, float zoomBreakpoint2, float zoomBreakpoint3, float overlayLevel) {
        this.zoomBreakpoint1 = zoomBreakpoint1;
        this.zoomBreakpoint2 = zoomBreakpoint2;
        this.zoomBreakpoint3 = zoomBreakpoint3;
        this.overlayLevel = overlayLevel;
    }
}
