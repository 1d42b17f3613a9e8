// Stand-in for Google Maps' Dash (play-services-maps is served only AndroidX-based, unusable with this support-library code; only the members the Google side calls, so it compiles).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public Dash(float length) {
        super(length);
    }
}
