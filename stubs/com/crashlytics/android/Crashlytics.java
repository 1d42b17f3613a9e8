// Stand-in for Crashlytics (the crash-reporting service is not served): keeps keys and log lines in memory
// and writes the log lines to the Android log, as nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private final Map<String, String> keys = new ConcurrentHashMap<>();

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void setString(String key, String value) {
        Crashlytics instance = getInstance();
        if (instance != null) {
            instance.keys.put(key, String.valueOf(value));
        }
    }

    public static void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    public static void log(String message) {
        if (getInstance() != null) {
            Log.i(TAG, message);
        }
    }
}
