@file:JvmName("RequestRealmServiceImplKt")

package com.elnevia.android.realm.request

/**
 * Helper function to easily copy values from an existing request to a new
 * one
 */
private fun copy(original: RequestRealm) = RequestRealm().apply {
    // Every stored field is copied, including timestamp and operation, so the copy keeps its queue
    // position.
    threeWordAddress = original.threeWordAddress
    placeId = original.placeId
    label = original.label
    latitude = original.latitude
    longitude = original.longitude
    countryCode = original.countryCode
    locationType = original.locationType
    timestamp = original.timestamp
    operation = original.operation
}
