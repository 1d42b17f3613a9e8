// Stand-in for Google Maps' BitmapDescriptor (play-services-maps is served only AndroidX-based, unusable with this support-library code; only the members the Google side calls, so it compiles): a bitmap or a drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
