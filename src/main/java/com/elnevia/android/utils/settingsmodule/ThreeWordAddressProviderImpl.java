/*
 * Supplies three-word addresses by reverse geocoding a coordinate through the shared W3wSdk
 * instance.
 */
package com.elnevia.android.utils.settingsmodule;

import android.support.annotation.NonNull;

import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sharingsettings.interfaces.ThreeWordAddressProvider;

public class ThreeWordAddressProviderImpl implements ThreeWordAddressProvider {
    @Override
    @NonNull
    public String getThreeWordAddress(double lat, double lng, @NonNull String language) {
        String w3w = W3wSdk.getInstance().reverseGeocode(lat, lng, language);
        // A null lookup result becomes an empty string, which keeps the @NonNull return.
        return w3w != null ? w3w : "";
    }
}
