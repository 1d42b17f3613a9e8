/*
 * The fragment builds its AMap MapView in onCreateView and passes its own create, resume, pause
 * and destroy calls on to that view. While no view exists, getMapAsync parks callbacks in
 * pendingCallbacks, and onViewCreated hands them to getMapAsync again.
 */
package com.elnevia.autonavimapscomponent

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.MapView

/**
 * The support Fragment that shows an AMap. Callbacks given to getMapAsync get the map on the main
 * thread once the fragment's map view exists.
 */
class AutonaviMapFragment : Fragment() {
    private var mapView: MapView? = null
    private val pendingCallbacks = mutableListOf<OnMapReadyCallback>()
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return MapView(inflater.context).also {
            mapView = it
            it.onCreate(savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is copied and cleared first, so each waiting callback is replayed once instead
        // of staying in the list.
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        callbacks.forEach { getMapAsync(it) }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // With the view nulled, later getMapAsync calls queue their callbacks until the next view
        // is created.
        mapView = null
        super.onDestroyView()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        if (mapView == null) {
            pendingCallbacks.add(callback)
            return
        }
        handler.post {
            // This runs later on the main thread, so the view may be gone or its map still null by
            // then; the callback is then queued again and waits for the next onViewCreated.
            mapView?.map?.let { callback.onMapReady(it) } ?: pendingCallbacks.add(callback)
        }
    }

    companion object {
        fun newInstance(): AutonaviMapFragment = AutonaviMapFragment()
    }
}
