// Stand-in for AMap's MyLocationStyle (the AMap SDK needs its native renderer): how the my-location layer shows and how often it updates.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType = 1;
    private boolean showMyLocation = true;
    private long interval = 1000L;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public MyLocationStyle interval(long millis) {
        interval = millis;
        return this;
    }
}
