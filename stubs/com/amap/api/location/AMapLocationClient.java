// Stand-in for AMap's location client (the AMap location SDK needs Android native libraries and AMap's servers). The position
// it reports is a setting of the run: the system property amap.location = "lat,lng" (WGS84 degrees). Each startLocation()
// reports one fix to the listener on the main thread: the position of the setting (error code 0); error 12 without a location
// permission; error 13 when the setting is missing or unreadable (no fix to be had).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.location";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastKnownLocation;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                AMapLocation location = locate();
                if (location.getErrorCode() == 0) lastKnownLocation = location;
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    /** The last good fix of this client, or null before the first one. */
    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return location;
        }
        String setting = System.getProperty(LOCATION_PROPERTY);
        String[] parts = setting == null ? new String[0] : setting.split(",");
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            if (parts.length != 2 || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) throw new NumberFormatException(setting);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(10f);
        } catch (RuntimeException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
        }
        return location;
    }

    private boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
