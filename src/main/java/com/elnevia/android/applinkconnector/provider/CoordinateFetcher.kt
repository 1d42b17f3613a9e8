/*
 * getCoordinates returns nothing. LocationUiModel values come from resultSubject, a PublishSubject
 * that only reaches subscribers already present when it emits.
 */
package com.elnevia.android.applinkconnector.provider

import com.elnevia.android.applinkconnector.model.LocationUiModel

import io.reactivex.subjects.PublishSubject

interface CoordinateFetcher {
    val resultSubject: PublishSubject<LocationUiModel>
    fun getCoordinates(locationUiModel: LocationUiModel)
}
