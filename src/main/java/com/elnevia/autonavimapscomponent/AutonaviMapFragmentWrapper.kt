/*
 * Wraps an AutonaviMapFragment for the map connector: it turns off the coordinate shift, hands out
 * the fragment and delivers an AutonaviMapWrapper once AMap is ready. It also moves the map's
 * compass view and the logo margin in pixels. moveCompassBy sets the compass base top margin, and
 * later setPadding calls shift the compass by how far their top differs from the first top seen.
 * The logo margin and compass extra margin come from dp constants scaled by screen density in
 * getMapAsync.
 */
package com.elnevia.autonavimapscomponent

import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.amap.api.maps.AMap
import com.elnevia.mapconnector.callbacks.MapReadyCallback
import com.elnevia.mapconnector.chinashift.CoordinateShift
import com.elnevia.mapconnector.wrappers.MapFragmentWrapper
import com.elnevia.mapconnector.wrappers.MapWrapper

class AutonaviMapFragmentWrapper : MapFragmentWrapper {

    private var specificMap: AMap? = null
    private var mapWrapper: MapWrapper? = null
    private var aMapFragment: AutonaviMapFragment? = null
    /**
     * Base compass top margin from the last moveCompassBy; 0 means the compass has not been placed
     * yet.
     */
    private var compassTopMargin = 0
    private var compassExtraMargin = 0
    /**
     * The top padding from the first setPadding after the compass was placed; later top values are
     * measured against it.
     */
    private var compassPaddingReference = 0
    private var logoAdditionalPadding = 0

    constructor() {
        aMapFragment = AutonaviMapFragment.newInstance()
        CoordinateShift.isEnabled = false
    }

    /**
     * For any other fragment type, the constructor returns early, leaving the fragment null and
     * the coordinate shift unchanged; getFragment then creates a new fragment.
     */
    constructor(fragment: Fragment) {
        if (fragment is AutonaviMapFragment) {
            aMapFragment = fragment
        } else return
        CoordinateShift.isEnabled = false
    }

    override fun getMapAsync(mapReadyCallback: MapReadyCallback) {
        aMapFragment?.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(aMap: AMap) {
                specificMap = aMap
                // Falls back to density 1 if the fragment's resources can't be reached.
                val density = aMapFragment?.resources?.displayMetrics?.density ?: 1f
                mapWrapper = AutonaviMapWrapper(aMap, density)
                // These are set before the callback runs, so padding applied from inside
                // onMapReady already uses them. At density 2.0 they become 8 px and
                // 16 px.
                logoAdditionalPadding = (LOGO_PADDING_DP * density).toInt()
                compassExtraMargin = (COMPASS_EXTRA_MARGIN * density).toInt()
                mapReadyCallback.onMapReady(mapWrapper!!)
            }
        })
    }

    override fun getMap(): MapWrapper? {
        return mapWrapper
    }

    override fun getFragment(): Fragment {
        // The fragment is created on first use when no fragment was set.
        if (aMapFragment == null) {
            aMapFragment = AutonaviMapFragment.newInstance()
        }
        return aMapFragment!!
    }

    override val supportsMapTypeChange: Boolean
        get() = true

    override fun getCompassHeight() = mapCompass?.height ?: 0

    override fun moveCompassBy(left: Int, top: Int, right: Int, bottom: Int) {
        val compass = mapCompass
        if (compass == null) {
            Log.e("AutonaviMapFragment", "compass is NULL")
            return
        }

        val params = compass.layoutParams as ViewGroup.MarginLayoutParams
        compass.setPadding(0, 0, 0, 0)
        var extra = 0
        if (compassTopMargin > 0) {
            // Keeps any offset added since the last placement, for example by setPadding: a base
            // of 106 with a current margin of 136 gives extra 30.
            extra = params.topMargin - compassTopMargin
        }

        val aMapRight =  aMapFragment?.view?.right ?: right

        // For top 50, compass height 40 and extra margin 16 px, the base becomes 106, and with
        // extra 30 the top margin becomes 136.
        compassTopMargin = top + getCompassHeight() + compassExtraMargin
        params.topMargin = compassTopMargin + extra
        params.rightMargin = right
        // Measured from the fragment view's right edge, or from the given right value when the
        // view is not available.
        params.leftMargin = aMapRight - getCompassHeight() - compassExtraMargin
        params.bottomMargin = 0

        compass.layoutParams = params
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Runs only once the map is ready, since mapWrapper is set in getMapAsync.
        mapWrapper?.let {
            (it as AutonaviMapWrapper).setLogoMargin(bottom + logoAdditionalPadding)
        }
        mapCompass?.let { compass ->

            if (compass == null) {
                Log.e("AutonaviMapFragment", "compass is NULL")
                return
            }

            val params = compass.layoutParams as ViewGroup.MarginLayoutParams
            if (compassTopMargin != 0) {
                if (compassPaddingReference == 0) {
                    compassPaddingReference = top
                }
                // For example, with base 106, reference 20 and a new top of 60, the top margin
                // becomes 146.
                params.topMargin = compassTopMargin + top - compassPaddingReference

                compass.layoutParams = params

            }
        }
    }

    // The compass is looked up at a fixed position inside the AMap view hierarchy.
    private val mapCompass: View?
        get() {
            val rootView: ViewGroup? = aMapFragment?.view as? ViewGroup
            if (rootView != null && rootView.childCount >= 1) {
                // The path is root, then child 0, then child 7, then child 0; child 0 of the root
                // and child 7 must be ViewGroups for the casts to succeed.
                val firstLevelGroup = rootView.getChildAt(0) as ViewGroup
                if (firstLevelGroup.childCount > 7) {
                    val secondLevelGroup = firstLevelGroup.getChildAt(7) as ViewGroup
                    if (secondLevelGroup.childCount > 0) {
                        return secondLevelGroup.getChildAt(0)
                    }
                }
            }
            return null
        }

    companion object {
        /**
         * Both values are in dp and are scaled to pixels in getMapAsync.
         */
        private const val COMPASS_EXTRA_MARGIN = 8
        private const val LOGO_PADDING_DP = 4
    }
}
