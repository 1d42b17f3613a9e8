/*
 * Bundles three drawable resource ids, focus, dark and light, for an icon; dark is private, so
 * outside code can read only focus and light.
 */
package com.elnevia.mapgridoverlay.data;

import android.support.annotation.DrawableRes;

public class CenterIcon {
    @DrawableRes
    public final int focus;

    @DrawableRes
    private final int dark;

    @DrawableRes
    public final int light;

    public CenterIcon(@DrawableRes int focus, @DrawableRes int dark, @DrawableRes int light) {
        this.focus = focus;
        this.dark = dark;
        this.light = light;
    }
}
