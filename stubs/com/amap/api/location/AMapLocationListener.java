// Stand-in for AMap's location listener (the AMap location SDK needs Android native libraries and AMap's servers).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
