/*
 * Carries one search hit: three-word address, nearest place, language, country, coordinates,
 * distance and whether it came from the SDK.
 */
package com.elnevia.sdkwrapper.model

data class SearchResult(
  var nearestPlace: String? = null,
  var language: String? = null,
  var threeWordAddress: String? = null,
  var fromSdk: Boolean = false,
  var countryCode: String? = null,
  var distance: Double = -1.0,
  var placeId: String? = null,
  var latitude: Double = 0.0,
  var longitude: Double = 0.0
)
