/*
 * These tests drive the shared location client through a screen's connect and check what the
 * location handler ends up holding. connectScreen fetches the client and registers two callbacks:
 * the start-updates one hands the client to the handler and starts its updates, and the
 * initial-location one records the position it is given. It then connects as the map and idles the
 * main looper. Both callbacks append to connected, which the tests compare with expected
 * sequences. The client, the handler's static userLocation and the amap.location property outlive
 * a test, so tearDown resets all three.
 */
package com.elnevia.mapfactory.location

import android.Manifest
import android.app.Application
import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.elnevia.android.ui.map.handlers.LocationHandler
import com.elnevia.mapconnector.callbacks.LocationClientConnectionCallback
import com.elnevia.mapconnector.model.ConnectedClient
import com.elnevia.mapconnector.model.LatLngLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * "Go to my location" as far as the map screen's location chain: the shared client of this flavour
 * (AMap), connected by a screen, starts the LocationHandler's updates, which then hold the position
 * the location client reports (the run's setting amap.location).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationClientTest {
    /**
     * Robolectric builds the activity and takes it through setup, so the handler and the client
     * get a running host.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val handler = LocationHandler(activity)
    /**
     * Holds what the connection callbacks received, in the order they fired.
     */
    private val connected = mutableListOf<String>()

    private fun connectScreen() {
        val client = LocationClient.getLocationClientWrapperInstance(activity)
        // A second fetch must return the same object, so every connect in a test reaches one
        // client and the callbacks set here.
        assertSame(client, LocationClient.getLocationClientWrapperInstance(activity))
        client.setStartLocationUpdatesConnectionCallback(object : LocationClientConnectionCallback {
            override fun onConnected() {
                connected.add("start")
                // The handler receives the client only once it has connected, so
                // startLocationUpdates runs against a connected client.
                handler.locationClientWrapper = client
                handler.startLocationUpdates()
            }
            override fun onConnected(lastKnownLocation: LatLngLocation) { connected.add("at $lastKnownLocation") }
        })
        client.setGoToInitialLocationConnectionCallback(object : LocationClientConnectionCallback {
            override fun onConnected() {}
            override fun onConnected(lastKnownLocation: LatLngLocation) { connected.add("initial $lastKnownLocation") }
        })
        client.connect(ConnectedClient.MAP)
        // Idling the main looper runs whatever connect posted, so the callbacks have fired before
        // the assertions read connected.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        // Destroying the client makes the next fetch build a new one, and clearing the static
        // location and the property keeps one test's position out of the next.
        LocationClient.onDestroy()
        LocationHandler.userLocation = null
        System.clearProperty("amap.location")
    }

    @Test
    fun connectedClient_reportsTheRunsPosition() {
        // The client reports this "latitude,longitude" value as its position.
        System.setProperty("amap.location", "31.2304,121.4737")
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        connectScreen()

        assertEquals(listOf("start"), connected) // no fix yet, so no initial position
        assertEquals(LatLngLocation(31.2304, 121.4737), handler.getUserLocationLatLng())
        assertEquals(31.2304, LocationHandler.userLocation!!.latitude, 0.0)

        // A screen connecting later is sent to the last known position at once.
        connected.clear()
        // A second connect on the same client fires the start callback again and, now that a fix
        // exists, the initial-location callback with that position.
        LocationClient.getLocationClientWrapperInstance(activity).connect(ConnectedClient.COMPASS)
        assertEquals(listOf("start", "initial LatLngLocation(latitude=31.2304, longitude=121.4737)"), connected)
    }

    @Test
    fun withoutPermissionOrPosition_nothingIsReported() {
        System.setProperty("amap.location", "31.2304,121.4737")
        // No permission is granted here, so nothing is stored even though the property gives a
        // position.
        connectScreen() // permission refused
        assertNull(LocationHandler.userLocation)

        // The new client is built after the permission is granted, instead of reusing the one that
        // connected without it.
        LocationClient.onDestroy()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        System.clearProperty("amap.location") // location off: the client has no fix
        connectScreen()
        assertNull(LocationHandler.userLocation)
        assertNull(handler.getUserLocationLatLng())
    }
}
