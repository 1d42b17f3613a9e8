// Stand-in for Google Maps' PatternItem (play-services-maps is served only AndroidX-based, unusable with this support-library code; only the members the Google side calls, so it compiles): one piece of a line pattern, length in pixels.
package com.google.android.gms.maps.model;

public class PatternItem {
    public final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
