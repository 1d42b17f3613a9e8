/*
 * Exposes the Google Play services fused location provider through the LocationClientWrapper
 * interface. The constructor builds a high-accuracy request and a GoogleApiClient, and starts
 * connecting right away. A successful connection is passed on to the base class onConnected. The
 * listener set through setLocationListener is the object handed to the fused API when updates
 * start and stop. Update and last-location calls do nothing, or return null, until the client is
 * connected, and disconnect drops the client for good.
 */
package com.elnevia.googlemapscomponent

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.elnevia.mapconnector.wrappers.LocationClientWrapper

class GoogleLocationClientWrapper(private val context: Context) : LocationClientWrapper() {

    private var locationRequest: LocationRequest? = null
    private var googleApiClient: GoogleApiClient? = null
    private var locationListener: LocationListener? = null


    /**
     * Links GoogleApiClient lifecycle events to this wrapper: a connection goes to the base
     * onConnected, and a suspension asks the same client to reconnect unless disconnect has
     * already cleared it.
     */
    private val connectionCallbacks = object : GoogleApiClient.ConnectionCallbacks {

        override fun onConnected(bundle: Bundle?) {
            this@GoogleLocationClientWrapper.onConnected()
        }

        override fun onConnectionSuspended(i: Int) {
            if (googleApiClient != null) {
                googleApiClient!!.connect()
            }
        }
    }

    /**
     * Connecting starts here, so no separate connect call is needed after construction; the
     * request is built first so it exists before any connection completes.
     */
    init {
        createLocationRequest()
        buildGoogleApiClient(context)
    }

    override fun setLocationListener(locationListener: com.elnevia.mapconnector.callbacks.LocationListener) {
        // Wraps the connector listener in the Play services LocationListener type; it must be set
        // before startLocationUpdates, since that call registers whatever is stored at the time.
        this.locationListener = LocationListenerWrapper(locationListener)
    }

    override val isConnected: Boolean
        get() {
            return googleApiClient?.isConnected ?: false
        }

    override val isConnectedOrConnecting: Boolean
        get() {
            // After disconnect the client is null, so both this and isConnected report false.
            return isConnected || googleApiClient?.isConnecting ?: false
        }

    override fun startLocationUpdates() {
        // Returns silently while not connected, so callers must start updates again once the
        // connection completes.
        if (!isConnected) {
            return
        }
        // Without ACCESS_FINE_LOCATION the request is skipped with no error reported to the
        // caller.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient,
                locationRequest,
                locationListener
            )
        }
    }

    override fun stopLocationUpdates() {
        if (!isConnected) {
            return
        }
        // Removal is keyed by the listener instance stored now, with no permission check.
        LocationServices.FusedLocationApi.removeLocationUpdates(
            googleApiClient,
            locationListener
        )
    }

    override fun getLastKnownLocation(): Location? {
        // Gives null when the client was dropped, is not yet connected, or fine-location
        // permission is missing; otherwise it returns the provider's cached fix, which may itself
        // be null.
        return if (googleApiClient == null || !isConnected) {
            null
        } else if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
        } else {
            null
        }
    }

    override fun disconnect() {
        googleApiClient?.disconnect()
        // Nulling the client keeps isConnected false from now on and stops onConnectionSuspended
        // from reconnecting, because no new client is ever built.
        googleApiClient = null
    }

    /**
     * Builds the Google API client for location services and connects it
     * @param context the context of the running app.
     */
    private fun buildGoogleApiClient(context: Context) {

        googleApiClient = GoogleApiClient.Builder(context)
            .addConnectionCallbacks(connectionCallbacks)
            .addApi(LocationServices.API)
            .build()
        googleApiClient?.connect()
    }

    private fun createLocationRequest() {
        locationRequest = LocationRequest.create()
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Requests a fix every 800 ms, and accepts fixes as often as every 200 ms when they become
        // available sooner.
        locationRequest?.interval = 800L
        locationRequest?.fastestInterval = 200L
    }


}
