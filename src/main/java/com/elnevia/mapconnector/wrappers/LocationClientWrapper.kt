package com.elnevia.mapconnector.wrappers

import android.location.Location
import com.elnevia.mapconnector.callbacks.LocationClientConnectionCallback
import com.elnevia.mapconnector.callbacks.LocationListener
import com.elnevia.mapconnector.model.ConnectedClient
import com.elnevia.mapconnector.model.LatLngLocation

/**
 * A location client of one framework, shared by the screens that use it (ConnectedClient).
 * Subclasses report their connection through onConnected(); a client that needs no connecting
 * reports it at once when a screen connects.
 */
abstract class LocationClientWrapper {
    private val connectedClients = mutableSetOf<ConnectedClient>()
    private var startLocationUpdatesConnectionCallback: LocationClientConnectionCallback? = null
    private var goToInitialLocationConnectionCallback: LocationClientConnectionCallback? = null

    abstract val isConnected: Boolean
    abstract val isConnectedOrConnecting: Boolean

    abstract fun setLocationListener(locationListener: LocationListener)
    abstract fun startLocationUpdates()
    abstract fun stopLocationUpdates()
    abstract fun getLastKnownLocation(): Location?
    abstract fun disconnect()

    /**
     * Told when the client is connected, so that location updates can start.
     */
    fun setStartLocationUpdatesConnectionCallback(callback: LocationClientConnectionCallback) {
        startLocationUpdatesConnectionCallback = callback
    }

    /**
     * Told the last known location when the client is connected and has one.
     */
    fun setGoToInitialLocationConnectionCallback(callback: LocationClientConnectionCallback) {
        goToInitialLocationConnectionCallback = callback
    }

    fun connect(client: ConnectedClient) {
        connectedClients.add(client)
        if (isConnected) onConnected()
    }

    /**
     * Updates stop when the last screen using the client lets it go.
     */
    fun disconnect(client: ConnectedClient) {
        connectedClients.remove(client)
        if (connectedClients.isEmpty()) stopLocationUpdates()
    }

    protected fun onConnected() {
        startLocationUpdatesConnectionCallback?.onConnected()
        getLastKnownLocation()?.let {
            goToInitialLocationConnectionCallback?.onConnected(LatLngLocation(it.latitude, it.longitude))
        }
    }
}
