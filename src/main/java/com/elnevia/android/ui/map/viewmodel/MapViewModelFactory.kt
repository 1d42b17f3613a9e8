/*
 * Supplies the map screen's view model to the Android ViewModelProvider by passing its seven
 * collaborators straight into MapViewModelImpl.
 */
package com.elnevia.android.ui.map.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.elnevia.analyticsconnector.AnalyticsEvents
import com.elnevia.android.realm.ILocationRealmService
import com.elnevia.android.ui.map.decoder.PositionDecoder
import com.elnevia.android.ui.map.handlers.CurrentLocationHandler
import com.elnevia.android.utils.ClipboardUtils
import com.elnevia.sdkwrapper.interfaces.DefaultsProvider
import com.elnevia.sdkwrapper.interfaces.SdkInterface

class MapViewModelFactory(
    private val defaultsProvider: DefaultsProvider,
    private val analyticsEvents: AnalyticsEvents,
    private val positionDecoder: PositionDecoder,
    private val locationsService: ILocationRealmService,
    private val currentLocationHandler: CurrentLocationHandler,
    private val clipboardUtils: ClipboardUtils,
    private val sdkInstance: SdkInterface
) : ViewModelProvider.Factory {

    /**
     * modelClass is not consulted: every request gets a MapViewModelImpl cast unchecked to T, so
     * this factory is only meant for that view model type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MapViewModelImpl(
            defaultsProvider,
            analyticsEvents,
            positionDecoder,
            locationsService,
            currentLocationHandler,
            clipboardUtils,
            sdkInstance
        ) as T
    }
}
