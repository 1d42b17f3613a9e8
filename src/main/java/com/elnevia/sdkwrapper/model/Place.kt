/*
 * Holds a place name that only the companion's createPlace factory can set.
 */
package com.elnevia.sdkwrapper.model

class Place {

  public var name: String? = null
    private set

  companion object {
    fun createPlace(w3wPlace: String): Place {
      val place = Place()
      place.name = w3wPlace
      return place
    }
  }
}
