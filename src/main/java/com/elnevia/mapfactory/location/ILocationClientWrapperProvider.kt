package com.elnevia.mapfactory.location

import android.content.Context
import com.elnevia.mapconnector.wrappers.LocationClientWrapper

/**
 * Supplies the LocationClientWrapper that LocationClient caches and shares.
 */
interface ILocationClientWrapperProvider {

    /**
     * Provides a instance of LocationClientWrapper
     *
     * @return [com.elnevia.mapconnector.wrappers.LocationClientWrapper] object to be used
     */
    fun getLocationClientWrapper(context: Context): LocationClientWrapper

}
