/*
 * Declares the contract between the map screen and its view model. The view pushes camera, click,
 * search and connectivity events in through the input methods. A location manager feeds user
 * positions through setUserLocation and setUserLocationEnabled. The view subscribes to four
 * Observables of UI models to redraw the map, buttons, address bar and location layer. The
 * deprecated getters let callers read current values synchronously instead of through the streams.
 */
package com.elnevia.android.ui.map.viewmodel

import com.elnevia.android.ui.map.SearchResult
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState
import com.elnevia.android.ui.map.uimodels.ButtonsUiModel
import com.elnevia.android.ui.map.uimodels.LocationUiModel
import com.elnevia.android.ui.map.uimodels.MapUiModel
import com.elnevia.android.ui.map.uimodels.ThreeWordAddressUiModel
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapgridoverlay.data.MarkerInfo

import io.reactivex.Observable

interface MapViewModel {
    //Inputs
    fun mapIsReady()
    fun cameraIsIdle()
    /**
     * isUserAction separates gestures from programmatic moves; in MapViewModelImpl only
     * user-flagged moves update buttons, the address and the decode requests.
     */
    fun cameraIsMoving(position: LatLngLocation, zoom: Double, isUserAction: Boolean)
    fun cameraStartedMoving(isUserAction: Boolean)
    fun cameraMoved()
    fun threeWordsAddressClicked()
    fun threeWordsAddressLongClicked()
    fun unlockPinClicked()
    fun lockedPinRedrawn()
    fun goToUsersLastLocation()
    fun onInspectorStateChanged(inspectorState: BottomSheetState)
    fun setMapLanguage(mapLanguage: String)
    fun goToMyLocationClicked()
    fun changeMapType(isMapNormal: Boolean)
    fun markerClicked(markerInfo: MarkerInfo?)
    fun handleSearchResult(searchResult: SearchResult)
    fun setDeepLinkHandled()
    fun zoomToGridClicked()
    fun setNetworkAvailable(isAvailable: Boolean)
    fun decodeLocationOnMapLanguageChange(mapLanguage: String)

    //Manager
    fun setUserLocation(userLocation: LatLngLocation)
    fun setUserLocationEnabled(value: Boolean)

    /**
     * Plain mutable properties with no effect on emission when set; MapViewModelImpl only stores
     * them.
     */
    var supportsMapTypeChange: Boolean
    var markersCount: Int

    //Outputs
    val mapSubject: Observable<MapUiModel>
    /**
     * In MapViewModelImpl these are BehaviorSubjects, so a subscriber joining late first receives
     * the most recent model.
     */
    val buttonsSubject: Observable<ButtonsUiModel>
    val threeWordAddressSubject: Observable<ThreeWordAddressUiModel>
    val locationSubject: Observable<LocationUiModel>

    @Deprecated("This should not be here so don't use it!")
    fun isSavedLocation(threeWordAddress: String?): Boolean

    @Deprecated("This should not be here so don't use it!")
    fun getCurrentLabel(threeWordAddress: String?): String

    @Deprecated("This should not be here so don't use it!")
    fun getThreeWordAddress(): String

    @Deprecated("This should not be here so don't use it!")
    fun getPosition(): LatLngLocation

    @Deprecated("This should not be here so don't use it!")
    fun getZoom(): Double

    @Deprecated("This should not be here so don't use it!")
    fun isMapNormal(): Boolean
}
