/*
 * Turns camera, search, marker, pin and button events from the map view into four UI models,
 * emitted through BehaviorSubjects. Camera and pin data live in a MapFragmentState; each input
 * mutates that state and the UI models, then a refresh method emits. Addresses arrive
 * asynchronously: decode sends positions to positionDecoder, whose result stream writes the
 * address and square middle into the state and reruns cameraIsIdle if it was deferred. The view
 * must call cameraMoved after applying a requested move and lockedPinRedrawn after redrawing the
 * locked pin, which clear those one-shot flags.
 */
package com.elnevia.android.ui.map.viewmodel

import android.arch.lifecycle.ViewModel
import com.elnevia.analyticsconnector.AnalyticsEvents
import com.elnevia.android.realm.ILocationRealmService
import com.elnevia.android.ui.map.SearchResult
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState
import com.elnevia.android.ui.map.decoder.PositionDecoder
import com.elnevia.android.ui.map.handlers.CurrentLocationHandler
import com.elnevia.android.ui.map.handlers.ZoomingOutHandlerImpl
import com.elnevia.android.ui.map.uimodels.ButtonsUiModel
import com.elnevia.android.ui.map.uimodels.LocationUiModel
import com.elnevia.android.ui.map.uimodels.MapUiModel
import com.elnevia.android.ui.map.uimodels.ThreeWordAddressUiModel
import com.elnevia.android.ui.onboarding.OnbEventHandler
import com.elnevia.android.utils.ClipboardUtils
import com.elnevia.mapconnector.chinashift.ChinaCoordinateUtil
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapgridoverlay.data.MarkerInfo
import com.elnevia.pinhandler.PinStateZoomLevels
import com.elnevia.sdkwrapper.interfaces.DefaultsProvider
import com.elnevia.sdkwrapper.interfaces.SdkInterface
import io.reactivex.subjects.BehaviorSubject

/**
 * Passed to isEqualTo and isCloseTo in cameraIsIdle when deciding whether the camera already sits
 * on the square middle.
 */
private const val PRECISION = 5
private const val DELTA_COORD = 0.0001
private const val TAG = "MapViewModel"

class MapViewModelImpl(
    private val defaultsProvider: DefaultsProvider,
    private val analyticsProvider: AnalyticsEvents,
    private val positionDecoder: PositionDecoder,
    private val locationsService: ILocationRealmService,
    private val currentLocationHandler: CurrentLocationHandler,
    private val clipboardUtils: ClipboardUtils,
    private val sdkInstance: SdkInterface
) : ViewModel(), MapViewModel {

    /**
     * The square middle that cameraIsIdle last animated toward; a later middle close to it does
     * not start another animation, and it is cleared when no recentering is needed.
     */
    private var targetMiddle: LatLngLocation? = null
    override val mapSubject: BehaviorSubject<MapUiModel> = BehaviorSubject.create()
    override val buttonsSubject: BehaviorSubject<ButtonsUiModel> = BehaviorSubject.create()
    override val threeWordAddressSubject: BehaviorSubject<ThreeWordAddressUiModel> =
        BehaviorSubject.create()
    override val locationSubject: BehaviorSubject<LocationUiModel> = BehaviorSubject.create()

    /**
     * Set by goToMyLocationClicked, goToUsersLastLocation and markerClicked; while true,
     * cameraIsMoving ignores every callback, until a user gesture in cameraStartedMoving resets
     * it.
     */
    private var userLostControlOfTheMap: Boolean = false
    /**
     * Set when cameraIsIdle arrives while a decode is running, so the decoder callback can replay
     * the idle handling once the address is known.
     */
    private var waitForDecoderBeforeRecenter: Boolean = false
    override var supportsMapTypeChange: Boolean = true
    override var markersCount: Int = 0

    /**
     * Working models mutated in place and emitted by the refresh methods or by direct onNext
     * calls.
     */
    private var mapUiModel = MapUiModel(isMapNormal = true)
    private var buttonsUiModel = ButtonsUiModel()
    private var threeWordAddressUiModel = ThreeWordAddressUiModel()
    private var locationUiModel = LocationUiModel()

    /**
     * The map language comes from the SDK at construction; the starting position is replaced in
     * init.
     */
    private val state = MapFragmentState(mapLanguage = sdkInstance.getMapLanguage())
    private val pinStateZoomLevels = PinStateZoomLevels(15.0f, 16.0f, 19.0f, 20.0f)

    private val zoomingOutHandler: ZoomingOutHandlerImpl = ZoomingOutHandlerImpl()

    init {
        // Defaults are floats widened to Double here; isDefaultLocation narrows back to Float to
        // recognise this exact position.
        state.position = LatLngLocation(
            defaultsProvider.getDefaultLatitude().toDouble(),
            defaultsProvider.getDefaultLongitude().toDouble()
        )
        state.zoomLevel = 15.0
        // Keep the decoded address in the state; recenter if the camera went idle while decoding
        positionDecoder.resultStream.subscribe { result ->
            state.threeWordAddress = result.geocodeResult
            // frwGeocode becomes the square middle that the next cameraIsIdle may recenter the
            // camera onto.
            state.lastKnownMiddleOfTheSquare = result.frwGeocode
            if (waitForDecoderBeforeRecenter) {
                cameraIsIdle()
            }
        }
        transformStateToUiModel()
        // Set after transformStateToUiModel and before the first refreshMap so the very first map
        // emission carries the initial sheet state.
        mapUiModel.inspectorState = BottomSheetState.FIRST_STATE
        // Emits initial button flags for the default position before refreshButtons emits again.
        checkButtons(state.position, state.zoomLevel)
        refreshMap()
        refreshButtons()
    }

    /**
     * isCameraMovementNeeded survives the copy in refreshMap, so it stays true in later emissions
     * until the view calls cameraMoved.
     */
    override fun mapIsReady() {
        transformStateToUiModel()
        mapUiModel.isCameraMovementNeeded = true
        refreshMap()
    }

    override fun cameraStartedMoving(isUserAction: Boolean) {
        // While the camera still sits on the default position, no decode has been requested for it
        // yet, so one is started here.
        if (isDefaultLocation()) {
            decode(state.position)
        }

        if (isUserAction) {
            userLostControlOfTheMap = false
            // With an unlocked pin, the pin marker is dropped from the map model on a gesture;
            // state.pinPosition is kept, so cameraIsIdle can still compare against it.
            if (!state.isPinLocked) {
                if (state.pinPosition != null) {
                    mapUiModel.lockedPinPosition = null
                }
                refreshMap()
            }
            // The starting zoom is recorded for zoomingOutHandler, which receives the resting zoom
            // in cameraIsIdle.
            zoomingOutHandler.setStartingZoom(state.zoomLevel)
        }
    }

    private fun isDefaultLocation() =
        state.position.latitude.toFloat() == defaultsProvider.getDefaultLatitude() &&
            state.position.longitude.toFloat() == defaultsProvider.getDefaultLongitude()

    override fun cameraIsMoving(
        position: LatLngLocation,
        zoom: Double,
        isUserAction: Boolean
    ) {
        var zoomChanged = false
        // The zoom is saved even for moves that the gate below ignores.
        if (zoom != state.zoomLevel) {
            state.zoomLevel = zoom
            zoomChanged = true
        }
        // Programmatic moves, and any move after a programmatic jump until the next user gesture,
        // skip all UI updates.
        if (isUserAction && !userLostControlOfTheMap) {
            checkButtons(position, zoom)

            if (zoomChanged) {
                mapUiModel.forceRedrawGridOnMap = (zoom >= pinStateZoomLevels.firstLevel)
            }

            checkIfInChinaOnMove(position)

            if (!state.isPinLocked) {
                // Below zoom 18 the address bar shows an animation instead of text, e.g. 17.5
                // animates while 18.0 shows the last decoded address.
                if (zoom < 18.0) {
                    threeWordAddressUiModel.is3waAnimation = true
                } else {
                    threeWordAddressUiModel.threeWordAddress = state.threeWordAddress
                }
                refreshThreeWordAddress()

                if (!isTheSamePosition(position)) {
                    decode(position)
                }
            } else {
                mapUiModel.isRedPinVisible = false
            }

            // Unsaved addresses get the red pin; for saved ones it is hidden.
            if (!state.isPinLocked) state.threeWordAddress?.let {
                mapUiModel.isRedPinVisible = !locationsService.isLocationSaved(it)
            }

            refreshMap()
            state.position = position
            state.zoomLevel = zoom
            mapUiModel.forceRedrawGridOnMap = false
        }
    }

    override fun cameraIsIdle() {
        // Idle handling needs the decoded address and square middle, so it is postponed until the
        // decoder callback calls back in.
        if (positionDecoder.isDecoding) {
            waitForDecoderBeforeRecenter = true
            return
        }
        waitForDecoderBeforeRecenter = false

        // Because isChinaApp returns true, any idle with the map model's pin locked returns here
        // without updating anything.
        if (isChinaApp() && mapUiModel.isPinLocked) {
            return
        }

        update3wa()
        checkIfInChina()

        zoomingOutHandler.onCameraIdle(state.zoomLevel)
        checkButtons(state.position, state.zoomLevel)

        // getThreeWordAddress reads the UI address just set by update3wa, or an empty string when
        // there is none.
        mapUiModel.isRedPinVisible = !locationsService.isLocationSaved(getThreeWordAddress())
        if (buttonsUiModel.isPinLocked) mapUiModel.isRedPinVisible = false

        state.lastKnownMiddleOfTheSquare?.let {
            // Recenters onto the decoded square middle unless the camera is already there or
            // already heading to a nearby middle; clearing the middle after animating stops the
            // following idle from repeating the move.
            if (!it.isEqualTo(state.position, PRECISION) && !it.isCloseTo(targetMiddle, DELTA_COORD)) {
                targetMiddle = it
                onAnimateCamera(it, state.zoomLevel)
                state.lastKnownMiddleOfTheSquare = null
            } else {
                targetMiddle = null
                transformStateToUiModel()
            }
        }

        // An unlocked pin is removed once the camera rests on it, judged textually: latitude
        // 51.520847 starts with a pin latitude of 51.5208, so that axis counts as the same.
        if (shouldDeleteMarker(
                startsWith(state.position.latitude.toString(), state.pinPosition?.latitude),
                startsWith(state.position.longitude.toString(), state.pinPosition?.longitude)
            )
        ) {
            mapUiModel.lockedPinPosition = null
            state.pinPosition = null
        }
        // Unlike cameraIsMoving, this flag is not reset afterwards, so it stays on the working
        // copy until something clears it.
        mapUiModel.forceRedrawGridOnMap = (state.zoomLevel >= pinStateZoomLevels.firstLevel)
        refreshThreeWordAddress()
        refreshMap()
    }

    private fun checkIfInChinaOnMove(position: LatLngLocation) {
        // Uses raw camera coordinates during movement, since the decoded address may lag behind.
        val value = ChinaCoordinateUtil.isInChina(
            position.latitude,
            position.longitude
        )
        threeWordAddressUiModel.isInChina = value
    }

    private fun checkIfInChina() {
        // At rest the decoded address is forward-geocoded back to coordinates; when that yields
        // null, the result of isChinaApp is used instead.
        val coordinates = sdkInstance.forwardGeocodeWithError(
            state.threeWordAddress ?: ""
        )
        val value = coordinates?.let {
            ChinaCoordinateUtil.isInChina(
                it.lat,
                it.lng
            )
        } ?: isChinaApp()
        threeWordAddressUiModel.isInChina = value
    }

    private fun onMoveCamera(
        position: LatLngLocation,
        zoom: Double
    ) {
        // Jumps without animation and also re-emits buttons; onAnimateCamera sets isMapAnimated to
        // true and does not emit buttons.
        state.position = position
        state.zoomLevel = zoom
        transformStateToUiModel()
        mapUiModel.isMapAnimated = false
        mapUiModel.isCameraMovementNeeded = true
        refreshMap()
        refreshButtons()
    }

    private fun onAnimateCamera(
        position: LatLngLocation,
        zoom: Double
    ) {
        state.position = position
        state.zoomLevel = zoom
        transformStateToUiModel()
        mapUiModel.isMapAnimated = true
        mapUiModel.isCameraMovementNeeded = true
        refreshMap()
    }

    override fun setUserLocationEnabled(value: Boolean) {
        // Both models are emitted directly without the copy made by the refresh methods.
        locationUiModel.isUserLocationEnabled = value
        buttonsUiModel.isUserLocationEnabled = value

        locationSubject.onNext(locationUiModel)
        buttonsSubject.onNext(buttonsUiModel)
    }

    override fun onInspectorStateChanged(inspectorState: BottomSheetState) {
        // The new sheet state is not used; the current map model is simply re-emitted.
        refreshMap()
    }

    override fun getThreeWordAddress(): String {
        return threeWordAddressUiModel.threeWordAddress ?: ""
    }

    override fun isMapNormal(): Boolean {
        return mapUiModel.isMapNormal
    }

    override fun getPosition(): LatLngLocation {
        return state.position
    }

    override fun getZoom(): Double {
        return state.zoomLevel
    }

    override fun isSavedLocation(threeWordAddress: String?): Boolean {
        // Null means no address, which is treated as not saved.
        if (threeWordAddress == null) return false
        return locationsService.isLocationSaved(threeWordAddress)
    }

    override fun getCurrentLabel(threeWordAddress: String?): String {
        if (threeWordAddress == null) return ""
        // Missing saved locations or labels give an empty label; a found label is trimmed.
        return locationsService.getSavedLocation(threeWordAddress)?.label?.trim() ?: ""
    }

    override fun changeMapType(isMapNormal: Boolean) {
        mapUiModel.isMapNormal = isMapNormal
        // A style change forces the grid to redraw; the flag stays on the working copy after the
        // emission.
        mapUiModel.forceRedrawGridOnMap = true
        buttonsUiModel.isMapStyleNormal = isMapNormal

        when (isMapNormal) {
            false -> {
                OnbEventHandler.mapTypeChanged(false)
                analyticsProvider.switchToSatelliteMapEvent()
            }
            true -> {
                OnbEventHandler.mapTypeChanged(true)
                analyticsProvider.switchToStreetMapEvent()
            }
        }

        refreshMap()
        buttonsSubject.onNext(buttonsUiModel)
    }

    override fun goToMyLocationClicked() {
        userLostControlOfTheMap = true
        analyticsProvider.geoLocateEvent()

        // Animated jump to the last known user fix at the current zoom; with no fix, only the flag
        // and the analytics event take effect.
        state.lastUserLocation?.let {
            decode(it)
            mapUiModel.isRedPinVisible = true
            mapUiModel.isMapAnimated = true
            mapUiModel.position = it
            mapUiModel.zoomLevel = state.zoomLevel
            mapUiModel.isCameraMovementNeeded = true
            refreshMap()
            // state.position is updated after the emission, so the next cameraIsMoving from this
            // jump compares against the new spot.
            state.position = it
        }
    }

    override fun goToUsersLastLocation() {
        userLostControlOfTheMap = true
        state.lastUserLocation?.let {
            decode(it)
            mapUiModel.isRedPinVisible = true
            // Same as goToMyLocationClicked but without animation or analytics.
            mapUiModel.isMapAnimated = false
            mapUiModel.position = it
            mapUiModel.zoomLevel = state.zoomLevel
            mapUiModel.isCameraMovementNeeded = true
            refreshMap()
            state.position = it
        }
    }

    override fun setUserLocation(userLocation: LatLngLocation) {
        // Only the first fix moves the camera, to zoom 15, and decodes it; later fixes just update
        // lastUserLocation for the location buttons.
        if (state.lastUserLocation == null) {
            onMoveCamera(
                userLocation,
                15.0
            )
            decode(userLocation)
        }
        state.lastUserLocation = userLocation
        buttonsUiModel.isUserLocationKnown = true
        buttonsSubject.onNext(buttonsUiModel)
    }

    override fun unlockPinClicked() {
        state.isPinLocked = false
        buttonsUiModel.isPinLocked = false
        mapUiModel.isPinLocked = false
        // The red pin returns and the camera animates back to the stored pin position, which
        // unlocking keeps.
        mapUiModel.isRedPinVisible = true

        buttonsSubject.onNext(buttonsUiModel)
        goToLockedPin()
    }

    override fun handleSearchResult(searchResult: SearchResult) {
        threeWordAddressUiModel.lockedThreeWordAddress = searchResult.threeWordAddress
        // The address is set before the camera moves so that the address emission and China check
        // use the search result.
        setNewThreeWordAddress(searchResult.threeWordAddress)
        // Clearing the square middle stops the next cameraIsIdle from recentering away from the
        // search position.
        state.lastKnownMiddleOfTheSquare = null
        onMoveCamera(searchResult.position, 19.0)
        val shouldLockPin =
            (!searchResult.isGoogleResult && !isSavedLocation(searchResult.threeWordAddress)) || searchResult.isDeepLink
        if (shouldLockPin) setLockedPinPosition(searchResult.position)
        mapUiModel.isDeepLink = searchResult.isDeepLink
        mapUiModel.isRedPinVisible = searchResult.isGoogleResult
        changePinState(shouldLockPin)
        OnbEventHandler.searchResultSelected()

        // Stays true in emissions until the view calls lockedPinRedrawn.
        mapUiModel.forceRedrawLockedPin = true
        refreshMap()
    }

    override fun lockedPinRedrawn() {
        mapUiModel.forceRedrawLockedPin = false
    }

    override fun setDeepLinkHandled() {
        mapUiModel.isDeepLink = false
    }

    override fun threeWordsAddressClicked() {
        // A locked pin turns a tap into a return to the pin; otherwise the shown address is
        // copied.
        if (state.isPinLocked) {
            goToLockedPin()
        } else {
            copyToClipboard()
        }
    }

    override fun threeWordsAddressLongClicked() = copyToClipboard()

    private fun copyToClipboard() {
        clipboardUtils.copyToClipboard(threeWordAddressUiModel.threeWordAddress)
        analyticsProvider.copyToClipboardEvent(threeWordAddressUiModel.threeWordAddress)
    }

    override fun zoomToGridClicked() {
        analyticsProvider.setGridViewEvent()
        // Only zooms in: at zoom 17 the camera animates to 19 at the same position; at 19 or more
        // only the analytics event fires.
        if (state.zoomLevel < 19.0) onAnimateCamera(19.0)
    }

    override fun setNetworkAvailable(isAvailable: Boolean) {
        buttonsUiModel.isNetworkOnline = isAvailable
        buttonsSubject.onNext(buttonsUiModel)
    }

    override fun setMapLanguage(mapLanguage: String) {
        // Only affects later decode requests; decodeLocationOnMapLanguageChange also re-decodes
        // the current position.
        state.mapLanguage = mapLanguage
    }

    override fun cameraMoved() {
        mapUiModel.isCameraMovementNeeded = false
    }

    private fun changePinState(isPinLocked: Boolean) {
        // Keeps the locked flag in state, map model and buttons model in step, then emits both.
        state.isPinLocked = isPinLocked
        mapUiModel.isPinLocked = isPinLocked
        buttonsUiModel.isPinLocked = isPinLocked

        buttonsSubject.onNext(buttonsUiModel)
        refreshMap()
    }

    private fun setLockedPinPosition(position: LatLngLocation) {
        state.pinPosition = position
        mapUiModel.lockedPinPosition = state.pinPosition
        refreshMap()
    }

    private fun goToLockedPin() {
        // Does nothing when no pin position is stored.
        val position = state.pinPosition
        position?.let {
            decode(it)
            onAnimateCamera(it, state.zoomLevel)
        }
    }

    private fun checkButtons(position: LatLngLocation, zoom: Double) {
        // Compares the given position, not state.position, because cameraIsMoving calls this
        // before storing the new position.
        buttonsUiModel.isMapAtUserLocation = currentLocationHandler.isMapCloseToUserLocation(
            state.lastUserLocation,
            position
        )
        // Zoom 18 or more counts as zoomed in, e.g. 18.0 is true and 17.9 is false.
        buttonsUiModel.isMapZoomedIn = zoom >= 18.0
        buttonsSubject.onNext(buttonsUiModel)
    }

    private fun decode(latLng: LatLngLocation) {
        positionDecoder.decode(latLng, state.mapLanguage)
    }

    private fun isTheSamePosition(position: LatLngLocation): Boolean =
        state.position.latitude == position.latitude && state.position.longitude == position.longitude

    private fun transformStateToUiModel() {
        mapUiModel.position = state.position
        mapUiModel.zoomLevel = state.zoomLevel
    }

    // False when there is no value to compare with
    private fun startsWith(value: String, doubleOrNull: Double?): Boolean {
        doubleOrNull?.let {
            // Compares decimal strings, e.g. value "51.520847" and 51.5208 gives true, while
            // 51.5209 gives false.
            return value.startsWith(doubleOrNull.toString())
        } ?: run { return false }
    }

    private fun update3wa() {
        threeWordAddressUiModel.is3waAnimation = false

        // A locked pin keeps the locked address on screen instead of the address under the camera.
        if (!state.isPinLocked) {
            threeWordAddressUiModel.threeWordAddress = state.threeWordAddress
        }
    }

    private fun shouldDeleteMarker(isSameLat: Boolean, isSameLng: Boolean): Boolean {
        // Only an unlocked pin that matches on both axes is removed.
        return state.pinPosition != null && !state.isPinLocked && isSameLat && isSameLng
    }

    private fun onAnimateCamera(zoom: Double) {
        // Zooms in place: the stored position is kept and only the zoom changes.
        state.zoomLevel = zoom
        transformStateToUiModel()
        mapUiModel.isMapAnimated = true
        mapUiModel.isCameraMovementNeeded = true
        refreshMap()
    }

    /**
     * Copying after emitting means each emission is a new instance. The instance emitted last time is no
     * longer touched by later field writes; those land on this copy until the next refresh.
     */
    private fun refreshMap() {
        mapSubject.onNext(mapUiModel)
        mapUiModel = mapUiModel.copy()
    }

    private fun refreshButtons() {
        // The copy is what gets emitted and becomes the working model, so the previously emitted
        // instance no longer receives writes.
        buttonsUiModel = buttonsUiModel.copy()
        buttonsSubject.onNext(buttonsUiModel)
    }

    private fun refreshThreeWordAddress() {
        threeWordAddressUiModel = threeWordAddressUiModel.copy()
        threeWordAddressSubject.onNext(threeWordAddressUiModel)
    }

    private fun setNewThreeWordAddress(address: String?) {
        state.threeWordAddress = address
        // The UI address is always overwritten here, even when the pin is locked, unlike
        // update3wa.
        threeWordAddressUiModel.threeWordAddress = state.threeWordAddress
        checkIfInChina()
        refreshThreeWordAddress()
    }

    private fun isChinaApp() = true

    override fun markerClicked(markerInfo: MarkerInfo?) {
        markerInfo?.let {
            // A marker at the current camera position is ignored.
            if (isTheSamePosition(LatLngLocation(it.location.latitude, it.location.longitude)))
                return
            userLostControlOfTheMap = true
            val threeWa = markerInfo.tag
            // The marker tag is used as the address until the decode result replaces it.
            state.threeWordAddress = threeWa
            mapUiModel.isRedPinVisible = true
            val latLng = LatLngLocation(it.location.latitude, it.location.longitude)
            decode(latLng)
            onAnimateCamera(latLng, state.zoomLevel)
        }
    }

    override fun decodeLocationOnMapLanguageChange(mapLanguage: String) {
        setMapLanguage(mapLanguage)
        // Re-decodes the current camera position so the address appears in the new language.
        decode(getPosition())
    }
}
