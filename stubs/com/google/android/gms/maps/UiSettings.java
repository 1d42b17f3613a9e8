// Stand-in for Google Maps' UiSettings (play-services-maps is served only AndroidX-based, unusable with this support-library code; only the members the Google side calls, so it compiles).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
