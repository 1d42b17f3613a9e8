/*
 * Tracks the user's position through a location client. Assigning the wrapper registers this
 * handler as its listener. Each fix is then stored in a companion field shared by all instances,
 * cached as a LatLngLocation and passed to the optional callback. Before any fix arrives,
 * getUserLocationLatLng falls back to the client's last known location, first requesting
 * fine-location permission if it is missing. That request casts the context to Activity, and the
 * activity gets the permission result under code 200.
 */
package com.elnevia.android.ui.map.handlers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.support.v4.app.ActivityCompat
import com.elnevia.android.ui.map.callbacks.LocationChangedCallback
import com.elnevia.mapconnector.callbacks.LocationListener
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.wrappers.LocationClientWrapper

class LocationHandler(private val context: Context) : LocationListener {

  companion object {
    const val PERMISSION_REQUEST_LOCATION = 200
    var userLocation: Location? = null
  }

  private var locationChangedCallback: LocationChangedCallback? = null
  var locationClientWrapper: LocationClientWrapper? = null
    set(value) {
      value?.setLocationListener(this@LocationHandler)
      field = value
    }
  private var userLocationLatLng: LatLngLocation? = null

  fun setLocationChangedCallback(callback: LocationChangedCallback) {
    this.locationChangedCallback = callback
  }

  fun removeLocationChangedCallback() {
    this.locationChangedCallback = null
  }

  /**
   * Does nothing until a wrapper is assigned, so set locationClientWrapper first.
   */
  fun startLocationUpdates() {
    locationClientWrapper?.startLocationUpdates()
  }

  fun stopLocationUpdates() {
    locationClientWrapper?.stopLocationUpdates()
  }

  private fun getCurrentLocation(): Location? {
    if (ActivityCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      // The request is asynchronous, so the last known location is read without waiting for the
      // user's answer.
      askLocationPermission()
    }
    return locationClientWrapper?.getLastKnownLocation()
  }

  fun requestPermissionIfNeeded() {
    if (ActivityCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      askLocationPermission()
    }
  }

  private fun askLocationPermission() {
    ActivityCompat.requestPermissions(
      context as Activity, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
      PERMISSION_REQUEST_LOCATION
    )
  }

  override fun onLocationChanged(location: Location) {
    updateUsersCurrentLocation(location)
  }

  private fun updateUsersCurrentLocation(location: Location) {
    LocationHandler.userLocation = location
    this.userLocationLatLng = LatLngLocation(location.latitude, location.longitude)
    locationChangedCallback?.updateCurrentLocation(location)
  }

  fun getUserLocationLatLng(): LatLngLocation? {
    // A null fallback is not cached, so the next call tries again; a later fix from
    // onLocationChanged overwrites the cache.
    if (userLocationLatLng == null) {
      userLocationLatLng = getLastKnownLocationLatLng()
    }
    return userLocationLatLng
  }

  private fun getLastKnownLocationLatLng(): LatLngLocation? {
    val lastKnownLocation = getCurrentLocation()
    return lastKnownLocation?.let { LatLngLocation(it.latitude, it.longitude) }
  }
}
