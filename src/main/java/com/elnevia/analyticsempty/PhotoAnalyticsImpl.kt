/*
 * Implements PhotoAnalyticsEvents with an empty body in every method, so calls through it record
 * nothing and cannot fail. AnalyticsEventsFactory.initPhotos builds one with no arguments, and
 * getPhotoInstance returns it.
 */
package com.elnevia.analyticsempty

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.elnevia.analyticsconnector.PhotoAnalyticsEvents

class PhotoAnalyticsImpl : PhotoAnalyticsEvents {
    override fun setScreenName(activity: Activity, screenName: String) {}

    override fun voiceSearchEvent(address: String, language: String) {}

    override fun mapViewEvent() {}

    override fun satViewEvent() {}

    override fun geoLocateEvent() {}

    override fun zoomOutEvent() {}

    override fun zoomInEvent() {}

    override fun zoomGeoLocateEvent() {}

    override fun settingsEvent() {}

    override fun photoImportEvent() {}

    override fun photoCaptureEvent(param: Int) {}

    override fun editLabelEvent(param: Int) {}

    override fun editColourEvent(param: Int) {}

    override fun editMoveLabelEvent() {}

    override fun editDismissEvent() {}

    override fun editAcceptEvent() {}

    override fun saveOriginalPhotoEvent() {}

    override fun shareSettingsEvent() {}

    override fun shareSettingsActionEvent(selectedAction: String, enabled: Boolean) {}

    /**
     * The Bundle is accepted and never read, so its contents have no effect here.
     */
    override fun shareCompletedEvent(paramBody: String, configuration: Bundle) {}

    override fun searchQueryEvent(param: String) {}

    /**
     * A null rank is accepted like any other value and ignored.
     */
    override fun searchRanked3waEvent(param: String, rank: Int?) {}

    override fun setUserProperty(languageCode: String) {}

    override fun setSaveW3WPhotoEvent(shouldSavePhoto: Boolean) {}

    override fun setSaveOriginalPhotoEvent(shouldSavePhoto: Boolean) {}

    /**
     * initAnalytics is not part of PhotoAnalyticsEvents, so it is reachable only through the
     * concrete type; it ignores context and globalTracker.
     */
    fun initAnalytics(context: Context, globalTracker: Int) {}
}
