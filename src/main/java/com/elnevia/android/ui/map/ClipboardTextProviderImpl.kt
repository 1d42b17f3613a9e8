/*
 * Builds the text copied to the clipboard for a three-word address. The address is first resolved
 * to coordinates, from a saved location if one exists and otherwise by forward geocoding through
 * the SDK. Those coordinates then go to the settings module's sharing text. If that lookup throws
 * a ThreeWordAddressProviderException or returns null, the plain address with three leading
 * slashes is used instead.
 */
package com.elnevia.android.ui.map

import com.elnevia.android.realm.ILocationRealmService
import com.elnevia.android.ui.settingsmodule.SettingsModuleInterface
import com.elnevia.android.utils.settingsmodule.ThreeWordAddressProviderImpl
import com.elnevia.sdkwrapper.interfaces.SdkInterface
import com.elnevia.sdkwrapper.model.LatLng
import com.elnevia.sharingsettings.exceptions.ThreeWordAddressProviderException

class ClipboardTextProviderImpl(
    private val locationRealmService: ILocationRealmService,
    private val w3wSdk: SdkInterface,
    private val settingsModule: SettingsModuleInterface
) :
    ClipboardTextProvider {

    override fun getClipboardText(threeWordAddress: String?): String {
        // With no address yet there is nothing to copy, so the text is empty.
        val address = threeWordAddress ?: return ""
        // For example, "a.b.c" becomes "///a.b.c".
        val fullAddress = "///$address"
        // Set on every call, so a provider is in place before getSharingText runs.
        settingsModule.setThreeWordAddressProvider(ThreeWordAddressProviderImpl())
        // Falls back to the plain address when no sharing text is available
        return try {
            settingsModule.getSharingText(getLatLng(address))
        } catch (exception: ThreeWordAddressProviderException) {
            exception.printStackTrace()
            null
        } ?: fullAddress
    }

    private fun getLatLng(threeWordAddress: String): LatLng {
        // A saved location takes priority, and the SDK is only asked when the realm service
        // returns null.
        return (locationRealmService.getSavedLocation(threeWordAddress)?.let { realmLocation ->
            LatLng(
                realmLocation.lat,
                realmLocation.lng
            )
        } ?: w3wSdk.forwardGeocode(
            threeWordAddress
        ))
    }
}
