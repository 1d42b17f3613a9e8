/*
 * Describes a facade over SettingsModule. Setters register the collaborators it calls back into:
 * defaults, three word address lookup, analytics, crash logging and language selection. Other
 * members start the language and sharing settings screens or produce sharing text. The methods
 * that open screens are declared to throw AnalyticsCallbackException, and the sharing ones also
 * ThreeWordAddressProviderException, so callers must handle those exceptions.
 */
package com.elnevia.android.ui.settingsmodule

import android.app.Activity
import com.elnevia.sdkwrapper.interfaces.DefaultsProvider
import com.elnevia.sdkwrapper.model.LatLng
import com.elnevia.sharingsettings.SettingsModule
import com.elnevia.sharingsettings.exceptions.AnalyticsCallbackException
import com.elnevia.sharingsettings.exceptions.ThreeWordAddressProviderException
import com.elnevia.sharingsettings.interfaces.AnalyticsCallback
import com.elnevia.sharingsettings.interfaces.LanguageSelectedCallback
import com.elnevia.sharingsettings.interfaces.SettingsModuleCrashlyticsLogger
import com.elnevia.sharingsettings.interfaces.ThreeWordAddressProvider

interface SettingsModuleInterface {

    var toolbarTextColor: Int

    var isToolbarLight: Boolean

    /**
     * Exposes the wrapped SettingsModule itself, for calls this interface does not forward.
     */
    val instance: SettingsModule

    val sharingLanguage: String

    val mapLanguage: String

    fun setDefaultsProvider(defaultsProvider: DefaultsProvider)

    fun setThreeWordAddressProvider(threeWordAddressProvider: ThreeWordAddressProvider)

    fun setAnalyticsCallback(analyticsCallback: AnalyticsCallback)

    fun setCrashlyticsEventsLogger(crashlyticsEventsLogger: SettingsModuleCrashlyticsLogger)

    fun setRestartAppOnLanguageChange(shouldRestart: Boolean)

    fun setLanguageSelectedCallback(languageSelectedCallback: LanguageSelectedCallback)

    @Throws(AnalyticsCallbackException::class)
    fun setLanguageActivityScreenName(languageActivity: Activity)

    @Throws(AnalyticsCallbackException::class)
    fun setSharingSettingsActivityScreenName(sharingActivity: Activity)

    var isExtraSettingsVisible: Boolean

    fun setIsUsingDefaultDialect(isUsingDefaultDialect: Boolean)

    @Throws(AnalyticsCallbackException::class, ThreeWordAddressProviderException::class)
    fun startSharingSettingsActivity()

    /**
     * This overload passes an explicit position, and the other overload passes none. Both declare
     * the same two exceptions.
     */
    @Throws(AnalyticsCallbackException::class, ThreeWordAddressProviderException::class)
    fun startSharingSettingsActivity(lat: Double, lng: Double)

    @Throws(AnalyticsCallbackException::class)
    fun startLanguageActivity()

    /**
     * Declares only ThreeWordAddressProviderException. Unlike the start methods, it does not
     * declare the analytics exception.
     */
    @Throws(ThreeWordAddressProviderException::class)
    fun getSharingText(latLng: LatLng): String

    /**
     * Declares no checked exceptions. It takes its language code as an argument instead of using
     * sharingLanguage or mapLanguage.
     */
    fun reverseGeocode(latitude: Double, longitude: Double, languageCode: String): String

}
