/*
 * Groups the icon set with the zoom breakpoints; MapDrawer reads the zoom levels to decide which
 * layers to draw.
 */
package com.elnevia.mapgridoverlay.data;

import android.support.annotation.NonNull;

public class GridConfiguration {

    public final CenterIcon centerIcon;

    public final ZoomLevels zoomLevels;

    public GridConfiguration(@NonNull CenterIcon centerIcon, @NonNull ZoomLevels zoomLevels) {
        this.centerIcon = centerIcon;
        this.zoomLevels = zoomLevels;
    }
}
