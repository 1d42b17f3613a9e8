package com.elnevia.mapfactory

import android.support.v4.app.Fragment
import com.elnevia.autonavimapscomponent.AutonaviMapFragmentWrapper
import com.elnevia.autonavimapscomponent.googleapi.GoogleApiAvailability
import com.elnevia.mapconnector.chinashift.ChinaCoordinateConverterImpl
import com.elnevia.mapconnector.googleapi.IGoogleApiAvailability
import com.elnevia.mapconnector.provider.ChinaCoordinateConverter
import com.elnevia.mapconnector.wrappers.MapFragmentWrapper

/**
 * Hands out the map framework of this build's flavour (china: AMap through
 * autonavimapscomponent).
 */
class MapFrameworkFactory {
    companion object {
        fun getMapFragmentWrapper(): MapFragmentWrapper = AutonaviMapFragmentWrapper()

        /**
         * Wraps a map fragment found again after the screen was recreated.
         */
        fun getMapFragmentWrapper(fragment: Fragment): MapFragmentWrapper =
            AutonaviMapFragmentWrapper(fragment)

        fun getGoogleApiAvailability(): IGoogleApiAvailability = GoogleApiAvailability()

        fun getChinaCoordinateConverter(): ChinaCoordinateConverter? = ChinaCoordinateConverterImpl()
    }
}
