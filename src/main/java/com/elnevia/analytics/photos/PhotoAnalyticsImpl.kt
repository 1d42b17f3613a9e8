/*
 * Reports photo-app user actions to Firebase Analytics. Text searches, language, screen views and
 * completed shares also go to a Google Analytics tracker. initAnalytics must run first: it creates
 * both clients once, and until then no method sends anything, because every call goes through a
 * null-safe reference. Each event method turns its arguments into a Bundle keyed by the photos
 * AnalyticsConstants, mapping flags and choices to integers. It then logs the bundle under a fixed
 * event name, except shareSettingsActionEvent, and the two text-search methods share
 * generalSearchEvent.
 */
package com.elnevia.analytics.photos

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.elnevia.analyticsconnector.PhotoAnalyticsEvents

class PhotoAnalyticsImpl : PhotoAnalyticsEvents {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var tracker: Tracker? = null

    /**
     * Each client is built only while its field is null, so later calls keep the first context and
     * tracker id. globalTracker goes to newTracker(int), which takes an XML configuration resource
     * id.
     */
    fun initAnalytics(context: Context, globalTracker: Int) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            // A minimum session duration of zero starts a Firebase session without waiting for
            // engagement time.
            firebaseAnalytics!!.setMinimumSessionDuration(0)
        }
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(globalTracker)
        }
    }

    override fun photoImportEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.PHOTO_IMPORT, null)
    }

    override fun photoCaptureEvent(param: Int) {
        val bundle = Bundle()
        // Any non-zero argument is logged as 1, so 0 stays 0 while 2 or -1 both become 1.
        bundle.putInt(AnalyticsConstants.Params.PARAM_VALUE, if (param == 0) 0 else 1)
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.PHOTO_CAPTURE, bundle)
    }

    override fun geoLocateEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.GEOLOCATE, null)
    }

    override fun saveOriginalPhotoEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.SAVE_ORIGINAL_PHOTO, null)
    }

    override fun mapViewEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_REFINE_MAP, null)
    }

    override fun satViewEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_REFINE_SAT, null)
    }

    override fun zoomOutEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_REFINE_ZOOM_OUT, null)
    }

    override fun zoomInEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_REFINE_ZOOM_IN, null)
    }

    override fun zoomGeoLocateEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_REFINE_ZOOM_GEOLOCATE, null)
    }

    override fun editLabelEvent(param: Int) {
        val bundle = Bundle()
        // Shifts the caller's index to one-based, so choice 0 is logged as 1 and 2 as 3;
        // Int.MAX_VALUE wraps to Int.MIN_VALUE.
        bundle.putInt(AnalyticsConstants.Params.PARAM_VALUE, param + 1)
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_CHANGE_LABEL, bundle)
    }

    override fun editColourEvent(param: Int) {
        val bundle = Bundle()
        // Same one-based shift as editLabelEvent.
        bundle.putInt(AnalyticsConstants.Params.PARAM_VALUE, param + 1)
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_CHANGE_COLOUR, bundle)
    }

    override fun editMoveLabelEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_MOVING_LABEL, null)
    }

    override fun editDismissEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_REFINE_DISMISS, null)
    }

    override fun editAcceptEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_REFINE_ACCEPT, null)
    }

    override fun settingsEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.EDIT_REFINE_SETTINGS, null)
    }

    override fun setSaveOriginalPhotoEvent(shouldSavePhoto: Boolean) {
        val bundle = Bundle()
        // Logs the setting's new state as 1 or 0, unlike saveOriginalPhotoEvent, which records the
        // save itself with no parameters.
        bundle.putInt(AnalyticsConstants.Params.PARAM_VALUE, if (shouldSavePhoto) 1 else 0)
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.SETTINGS_SAVE_ORIGINAL_PHOTO, bundle)
    }

    override fun setSaveW3WPhotoEvent(shouldSavePhoto: Boolean) {
        val bundle = Bundle()
        bundle.putInt(AnalyticsConstants.Params.PARAM_VALUE, if (shouldSavePhoto) 1 else 0)
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.SETTINGS_SAVE_3WA_PHOTO, bundle)
    }

    override fun shareSettingsEvent() {
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.SETTINGS_SHARE_APP, null)
    }

    override fun shareSettingsActionEvent(selectedAction: String, enabled: Boolean) {
        val bundle = Bundle()
        bundle.putInt(AnalyticsConstants.Params.PARAM_VALUE, if (enabled) 1 else 0)
        // The caller's string becomes the event name unchanged, so it must meet Firebase's
        // event-name rules for the event to be accepted.
        firebaseAnalytics?.logEvent(selectedAction, bundle)
    }

    override fun voiceSearchEvent(address: String, language: String) {
        val bundle = Bundle()
        bundle.putString(AnalyticsConstants.Params.PARAM_LANG, language)
        bundle.putString(AnalyticsConstants.Params.PARAM_THREE_WORD_ADDRESS, address)
        // Voice searches go to Firebase only; typed searches also send a Google Analytics hit
        // through generalSearchEvent.
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.SEARCH_VOICE, bundle)
    }

    override fun searchQueryEvent(param: String) {
        generalSearchEvent(AnalyticsConstants.Events.SEARCH_QUERY, param, null)
    }

    override fun searchRanked3waEvent(param: String, rank: Int?) {
        generalSearchEvent(AnalyticsConstants.Events.SEARCH_3WA, param, rank)
    }

    /**
     * Logs the term to Firebase and mirrors it as a Google Analytics event. For example,
     * searchRanked3waEvent("a.b.c", 2) sends search_3wa with search_term a.b.c and rank 2, plus a
     * hit with category search_3wa, action search_term and label a.b.c.
     */
    private fun generalSearchEvent(event: String, param: String, rank: Int?) {
        val bundle = Bundle()
        bundle.putString("search_term", param)
        // A null rank leaves the key out rather than logging 0, which is how searchQueryEvent
        // sends no rank.
        rank?.let {
            bundle.putInt(AnalyticsConstants.Params.PARAM_RANK, it)
        }
        firebaseAnalytics?.logEvent(event, bundle)
        tracker?.send(HitBuilders.EventBuilder()
                .setCategory(event)
                .setAction("search_term")
                .setLabel(param)
                .build())
    }

    override fun setUserProperty(languageCode: String) {
        firebaseAnalytics?.setUserProperty(AnalyticsConstants.Events.PROPERTY_MAP_LANGUAGE, languageCode)
        // The language is stored on the tracker, so it accompanies every later Google Analytics
        // hit, not only one.
        tracker?.language = languageCode
    }

    override fun setScreenName(activity: Activity, screenName: String) {
        firebaseAnalytics?.setCurrentScreen(activity, screenName, null)
        // screenName must be set before the send so the screen view hit carries it; it stays on
        // the tracker and is attached to later event hits too.
        tracker?.screenName = screenName
        tracker?.send(HitBuilders.ScreenViewBuilder().build())
    }

    @SuppressLint("InvalidAnalyticsName")
    override fun shareCompletedEvent(paramBody: String, configuration: Bundle) {
        // Writes the type into the caller's bundle itself, replacing any existing type value, so
        // the caller sees the change and the same bundle becomes the Firebase parameters.
        configuration.putString(AnalyticsConstants.Params.TYPE, paramBody)
        firebaseAnalytics?.logEvent(AnalyticsConstants.Events.SHARE_COMPLETED, configuration)
        tracker?.send(HitBuilders.EventBuilder()
                .setCategory(AnalyticsConstants.Events.SHARE_COMPLETED)
                .setAction(AnalyticsConstants.Params.TYPE)
                .setLabel(paramBody)
                .build())
    }
}
