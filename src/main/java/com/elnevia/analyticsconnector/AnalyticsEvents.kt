/*
 * Declares the contract for app-wide analytics calls: each method names one user action or state
 * change, and implementations decide what, if anything, is recorded. Callers reach an
 * implementation through AnalyticsEventsFactory.getInstance, which returns this interface once
 * initMain has run. The interface holds no state and sets no call order.
 */
package com.elnevia.analyticsconnector

import android.app.Activity

/**
 * Interface to track the main analytics events in the app
 */

interface AnalyticsEvents {

    /**
     * optIn is an Int rather than a Boolean, and the interface sets no range on it.
     */
    fun signupEvent(optIn: Int)

    fun loginEvent()

    fun logoutEvent()

    fun setUserProperty(languageCode: String)

    /**
     * Unlike the other methods this takes the Activity itself, so implementations get the current
     * Activity as well as the name.
     */
    fun setScreenName(activity: Activity, screenName: String)

    fun accountIdEvent(params: Long)

    fun unlockEvent(valueAddress: String)

    fun lockEvent(valueAddress: String)

    fun switchToSatelliteMapEvent()

    fun switchToStreetMapEvent()

    fun viewGridEvent()

    fun setGridViewEvent()

    fun onboardingStart()

    fun onboardingRestart()

    fun onboardingFinish()

    fun onboardingDismiss()

    fun viewSave(threeWordAddress: String)

    fun saveLocation(threeWordAddress: String, label: String)

    fun geoLocateEvent()

    fun zoomOutEvent()

    fun directionsAppEvent(threeWordAddress: String, appName: String)

    /**
     * param is nullable, so every implementation must accept null.
     */
    fun copyToClipboardEvent(param: String?)

    fun shareAppEvent(threeWordAddress: String, appName: String)

    fun downloadCompleteEvent(params: Int)

    fun triggeredUpdateFromSettingsEvent(params: Int)

    fun downloadCanceledEvent()

    fun languageDownloadedEvent(params: String)

    fun connectionErrorEvent(params: Int)

    fun declinedCriticalUpdateEvent(params: Int)

    fun declinedNonCriticalUpdateEvent(params: Int)

    fun searchViewEvent()

    fun searchQueryEvent(query: String, threeWordAddress: String)

    fun search3waEvent(param: String)

    /**
     * rank is nullable, so implementations must handle a missing rank.
     */
    fun searchRanked3waEvent(param: String, rank: Int?)

    fun sendAppLinkEvent(event: String)

    fun voiceSearchEvent(address: String, language: String)

    fun shareAppLinkEvent(appName: String)

    fun setRecentSearchDirectionsEvent(threeWordAddress: String)

    fun setRecentSearchShowEvent(threeWordAddress: String)

    fun setRecentSearchShareEvent(threeWordAddress: String)

    fun setRecentSearchEditEvent(threeWordAddress: String)

    fun setSavedEditEvent(threeWordAddress: String, label: String)

    fun setSavedDeleteEvent(threeWordAddress: String, label: String)

    fun setSavedDirectionsEvent(threeWordAddress: String, label: String)

    fun setSavedShareEvent(threeWordAddress: String, label: String)

    fun setSavedShowEvent(threeWordAddress: String, label: String)

    fun sendMapTypeEvent(mapType: Int)

    fun setOpenUrlEvent(url: String)

    fun setEditLocationEvent(threeWordAddress: String)

    fun viewShareAppEvent()

}
