/*
 * Declares the analytics contract for the photo feature, separate from AnalyticsEvents though some
 * methods share names and signatures. AnalyticsEventsFactory.getPhotoInstance returns it after
 * initPhotos has run.
 */
package com.elnevia.analyticsconnector

import android.app.Activity
import android.os.Bundle

interface PhotoAnalyticsEvents {

    fun setScreenName(activity: Activity, screenName: String)

    fun voiceSearchEvent(address: String, language: String)

    fun mapViewEvent()

    fun satViewEvent()

    fun geoLocateEvent()

    fun zoomOutEvent()

    fun zoomInEvent()

    fun zoomGeoLocateEvent()

    fun settingsEvent()

    fun photoImportEvent()

    fun photoCaptureEvent(param: Int)

    fun editLabelEvent(param: Int)

    fun editColourEvent(param: Int)

    fun editMoveLabelEvent()

    fun editDismissEvent()

    fun editAcceptEvent()

    fun saveOriginalPhotoEvent()

    fun shareSettingsEvent()

    fun shareSettingsActionEvent(selectedAction: String, enabled: Boolean)

    /**
     * configuration is an Android Bundle, so implementations read its keys themselves; the
     * interface fixes none.
     */
    fun shareCompletedEvent(paramBody: String, configuration: Bundle)

    fun searchQueryEvent(param: String)

    /**
     * rank may be null, as in the AnalyticsEvents version.
     */
    fun searchRanked3waEvent(param: String, rank: Int?)

    fun setUserProperty(languageCode: String)

    fun setSaveW3WPhotoEvent(shouldSavePhoto: Boolean)

    fun setSaveOriginalPhotoEvent(shouldSavePhoto: Boolean)
}
