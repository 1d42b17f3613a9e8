package com.elnevia.mapfactory

import android.content.Context
import com.elnevia.autonavimapscomponent.AmapLocationClientWrapper
import com.elnevia.mapconnector.wrappers.LocationClientWrapper
import com.elnevia.mapfactory.location.ILocationClientWrapperProvider

/**
 * Hands out the location client of this build's flavour (china: the AMap location client).
 */
class LocationClientWrapperProvider : ILocationClientWrapperProvider {
    override fun getLocationClientWrapper(context: Context): LocationClientWrapper =
        AmapLocationClientWrapper(context)
}
