// Stand-in for AMap's MapsInitializer (the AMap SDK needs its native renderer): keeps the application context the maps are made in.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static Context context;

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext();
    }
}
