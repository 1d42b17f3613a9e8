/*
 * Exposes a SupportMapFragment through the connector's MapFragmentWrapper interface. The fragment
 * comes either from the caller or from newInstance. getMapAsync waits for the GoogleMap, wraps it
 * with the screen density in a GoogleMapWrapper, and passes it to the callback. getMap and
 * setPadding only take effect after that callback has run. The compass methods find the compass
 * inside the fragment's view tree, so they only work once that view exists.
 */
package com.elnevia.googlemapscomponent

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.elnevia.mapconnector.callbacks.MapReadyCallback
import com.elnevia.mapconnector.wrappers.MapFragmentWrapper
import com.elnevia.mapconnector.wrappers.MapWrapper

/**
 * Creates a new instance of the wrapper class for the Support GMap fragment
 */
class GoogleMapFragmentWrapper : MapFragmentWrapper {

    private var googleFragment: SupportMapFragment? = null
    private var specificMap: GoogleMap? = null
    private var mapWrapper: MapWrapper? = null

    /**
     * Creates a new instance of the wrapper class around an existing Google Map Fragment
     */
    constructor(fragment: Fragment) {
        // Any other fragment type leaves googleFragment null; getMapAsync then does nothing until
        // getFragment creates a new SupportMapFragment.
        if (fragment !is SupportMapFragment) {
            return
        }
        googleFragment = fragment
    }

    /**
     * Creates a new instance of the wrapper class for the Google Map Fragment
     */
    constructor() {
        googleFragment = SupportMapFragment.newInstance()
    }

    override fun getFragment(): Fragment {
        if (googleFragment == null) {
            googleFragment = SupportMapFragment.newInstance()
        }
        return googleFragment!!
    }

    override fun getMapAsync(mapReadyCallback: MapReadyCallback) {
        googleFragment?.getMapAsync(OnMapReadyCallback { googleMap ->

            specificMap = googleMap

            mapWrapper =
                GoogleMapWrapper(
                    specificMap!!,
                    googleFragment?.resources?.displayMetrics?.density ?: 1.0f
                )
            mapReadyCallback.onMapReady(mapWrapper!!)
        })
    }

    /**
     * Stays null until the getMapAsync callback has run.
     */
    override fun getMap(): MapWrapper? {
        return mapWrapper
    }

    override fun getCompassHeight(): Int {
        // Returns 0 when the compass view can't be found, for example before the fragment's view
        // exists.
        return getMapCompass()?.height ?: 0
    }

    private fun getMapCompass(): View? {
        // The compass is taken as a child, at a fixed index, of the parent of the view tagged
        // GoogleMapMyLocationButton; the result is null if that button is missing or its parent is
        // not a ViewGroup.
        val myLocationButton = googleFragment?.view?.findViewWithTag<View>("GoogleMapMyLocationButton")
        return if (myLocationButton?.parent is ViewGroup) {
            (myLocationButton.parent as? ViewGroup)?.getChildAt(4)
        } else {
            null
        }
    }

    override fun moveCompassBy(left: Int, top: Int, right: Int, bottom: Int) {
        val view = getMapCompass()
        // Posting runs the change after pending layout, so view.height is measured; the compass is
        // then laid out as a square of that height.
        view?.post {
            val params = RelativeLayout.LayoutParams(
                view.height,
                view.height
            )
            // Passing 0 clears the left and bottom anchors, so the compass is pinned to the
            // top-right and offset by the given margins.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
            params.setMargins(left, top, right, bottom)
            view.layoutParams = params
        }
    }

    override val supportsMapTypeChange: Boolean get() {
        return true
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Has no effect before the map is ready, because specificMap is still null.
        specificMap?.setPadding(left, top, right, bottom)
    }
}
