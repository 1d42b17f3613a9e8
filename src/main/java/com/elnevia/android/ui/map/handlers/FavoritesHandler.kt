/*
 * Keeps the map's saved-location markers, their square polygons and the special-places list in
 * step with the saved-locations stream and with the camera zoom. Each saved-locations emission
 * goes through display. display refreshes the special places, rebuilds the marker list and pushes
 * it on markersSubject. cameraIsMoving compares each new zoom with lastZoom and acts only when a
 * threshold is crossed: it re-adds markers, clears them, draws polygons or drops them. markers,
 * polygons and namedPlaces are shared state that the UI models point at, and each list is replaced
 * with a new one rather than emptied before a rebuild.
 */
package com.elnevia.android.ui.map.handlers

import android.util.Log

import com.elnevia.android.realm.ILocationRealmService
import com.elnevia.android.realm.LocationRealm
import com.elnevia.android.ui.map.listeners.OnMapTypeChangedListener
import com.elnevia.android.ui.map.uimodels.MarkerPolygonsUiModel
import com.elnevia.android.ui.map.uimodels.MarkersUiModel
import com.elnevia.android.ui.map.uimodels.SpecialPlacesUiModel
import com.elnevia.android.ui.map.viewmodel.MapViewModel
import com.elnevia.android.utils.ColorProvider
import com.elnevia.android.utils.LabelTransformer
import com.elnevia.android.utils.ObjectAdaptors
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.provider.ProjectionProvider
import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.LayerIndex
import com.elnevia.mapgridoverlay.data.MarkerInfo
import com.elnevia.mapgridoverlay.data.Polygon
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.mapsearch.model.NamedPlace
import com.elnevia.pinhandler.api.PinMarkerDrawer
import com.elnevia.pinhandler.api.PinStateProvider
import com.elnevia.pinhandler.model.PinLocation
import com.elnevia.sdkwrapper.interfaces.SdkInterface
import com.elnevia.sdkwrapper.model.BoundingBox
import com.elnevia.sdkwrapper.model.LatLng
import com.fenrera.resources.AppConstants.ZOOM_LEVEL_16
import com.fenrera.resources.AppConstants.ZOOM_LEVEL_19
import com.fenrera.resources.AppConstants.ZOOM_LEVEL_20

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class FavoritesHandler(
        private val labelTransformer: LabelTransformer,
        private val pinStateProvider: PinStateProvider,
        private val mapViewModel: MapViewModel,
        private val projectionProvider: ProjectionProvider,
        locationRealmService: ILocationRealmService,
        private val pinMarkerDrawer: PinMarkerDrawer,
        private val sdkInterface: SdkInterface,
        private val colorProvider: ColorProvider
) : OnMapTypeChangedListener {
    /**
     * Starts at 0.0, so the first cameraIsMoving call counts as a rise from below every zoom
     * threshold.
     */
    private var lastZoom = 0.0

    private var markers = mutableListOf<MarkerInfo>()
    private var polygons = mutableListOf<Polygon>()
    /**
     * Last list received from the saved-locations stream; zoom changes and redraws rebuild markers
     * and polygons from it.
     */
    private var namedPlaces: List<LocationRealm> = mutableListOf()

    /**
     * A BehaviorSubject replays the latest model to late subscribers; the same markersUiModel
     * instance is emitted every time, and only its markersMap changes.
     */
    private val markersSubject = BehaviorSubject.create<MarkersUiModel>()
    private val markersUiModel: MarkersUiModel = MarkersUiModel()

    private var specialPlacesUiModel = SpecialPlacesUiModel()
    val specialPlacesSubject = BehaviorSubject.create<SpecialPlacesUiModel>()

    val markersPolygonsSubject = BehaviorSubject.create<MarkerPolygonsUiModel>()

    private val markersPolygonsUiModel = MarkerPolygonsUiModel()

    /**
     * Subscribes in the constructor, so every emission, including any the service sends on
     * subscribe, goes through display.
     */
    init {
        locationRealmService.getAllSavedLocationsObservable().subscribe { display(it) }
    }

    private val TAG = "FavoritesHandler"

    fun mapIsReady() {
        refreshSpecialPlaces()
    }

    /**
     * Only a change of zoom does anything, and each branch reacts to crossing a threshold, not to
     * being past it. Example: a move from below ZOOM_LEVEL_19 into the band up to ZOOM_LEVEL_20
     * draws the polygons. A later move from there to ZOOM_LEVEL_20 or above clears the markers
     * with a notification and resets the polygons.
     */
    fun cameraIsMoving(zoom: Double) {
        if (zoom != lastZoom) {
            // Rising past 16, or falling back below 20, re-adds every named place. addMarker
            // skips locations that are already present.
            if (lastZoom <= ZOOM_LEVEL_16 && zoom > ZOOM_LEVEL_16) {
                displayNamedPlaces(namedPlaces)
            } else if (lastZoom >= ZOOM_LEVEL_20 && zoom < ZOOM_LEVEL_20) {
                displayNamedPlaces(namedPlaces)
            }

            // Markers are removed at ZOOM_LEVEL_20 and above; the branch above brings them back
            // once the zoom falls below it.
            if (lastZoom < ZOOM_LEVEL_20 && zoom >= ZOOM_LEVEL_20) {
                clearMarkers(true)
            }

            // Draw marker polygons when the zoom enters the 19f..20f range
            if ((lastZoom < ZOOM_LEVEL_19 || lastZoom >= ZOOM_LEVEL_20) && zoom >= ZOOM_LEVEL_19 && zoom < ZOOM_LEVEL_20) {
                drawMarkerPolygons(namedPlaces)
            }

            // Leaving the polygon band in either direction empties the polygons.
            if (lastZoom >= ZOOM_LEVEL_19 && lastZoom < ZOOM_LEVEL_20 && (zoom < ZOOM_LEVEL_19 || zoom >= ZOOM_LEVEL_20)) {
                resetPolygons()
            }
            // Stored last, so every check above compares against the zoom from before this call.
            lastZoom = zoom
        }
    }

    /**
     * Polygons are emptied first. Markers then get fresh icons, and the polygons are redrawn only
     * if mapViewModel's zoom is inside the band.
     */
    override fun updateSavedMarkers(isMapNormal: Boolean) {
        resetPolygons()
        redrawSavedLocationsMarkers(shouldDrawMarkerPolygons())
    }

    /**
     * Logging out empties both markers and polygons and notifies subscribers; a true value leaves
     * everything as it is.
     */
    fun updateUserStatus(isUserLoggedIn: Boolean) {
        if (!isUserLoggedIn) {
            clearMarkers(true)
            resetPolygons()
        }
    }

    /**
     * The order matters. namedPlaces is stored for later zoom handling and the special places are
     * refreshed. Markers are then emptied without emitting, so displayNamedPlaces can rebuild from
     * scratch and emit once. Without the clear, places removed from storage would stay, because
     * addMarker only adds.
     */
    private fun display(realmResultsCollectionChange: List<LocationRealm>) {
        Log.d(TAG, "savedPlaces  display ${realmResultsCollectionChange.size}")
        namedPlaces = realmResultsCollectionChange
        displayMarkers(realmResultsCollectionChange)
        clearMarkers(false)
        displayNamedPlaces(realmResultsCollectionChange)
    }

    /**
     * lat and lng must be non-null or the !! throws. Each addMarker call sets a pin location, and
     * the final setPinLocation(null) clears it after the loop. Polygons follow mapViewModel's zoom
     * here, not lastZoom.
     */
    private fun displayNamedPlaces(realmResultsCollectionChange: List<LocationRealm>) {
        realmResultsCollectionChange.forEach {
            addMarker(it.threeWordAddress, it.label, it.locationType, LatLngLocation(it.lat!!, it.lng!!))
        }
        if (shouldDrawMarkerPolygons()) {
            drawMarkerPolygons(realmResultsCollectionChange)
        }

        markersSubject.onNext(markersUiModel)

        pinStateProvider.setPinLocation(null)
    }

    /**
     * True only in the half-open band from ZOOM_LEVEL_19 up to, but not including, ZOOM_LEVEL_20.
     */
    private fun shouldDrawMarkerPolygons() =
            mapViewModel.getZoom() >= ZOOM_LEVEL_19 && mapViewModel.getZoom() < ZOOM_LEVEL_20

    /**
     * A locked pin keeps its location. The list is replaced and markersUiModel is repointed to it,
     * so a list already handed to subscribers is not emptied under them. Passing false lets a
     * caller clear and rebuild with a single emission.
     */
    private fun clearMarkers(notifySubject: Boolean) {
        if (!pinStateProvider.isPinLocked()) {
            pinStateProvider.setPinLocation(null)
        }
        markers = mutableListOf()
        markersUiModel.markersMap = markers
        if (notifySubject) {
            markersSubject.onNext(markersUiModel)
        }
    }

    /**
     * The pin location is set even for a duplicate, because the check comes after. Duplicates are
     * matched by exact equality of both coordinates. return@forEach only ends the current lambda
     * call, so the scan goes on, but markerFound stays true. A new marker takes its look from the
     * location type, the label and the pin zoom state at the time it is added.
     */
    private fun addMarker(
            w3wAddress: String,
            label: String?,
            locationType: Int,
            latLng: LatLngLocation
    ) {
        pinStateProvider.setPinLocation(PinLocation(latLng.latitude, latLng.longitude))
        var markerFound = false
        markers.forEach { marker ->
            if (marker.location.longitude == latLng.longitude && marker.location.latitude == latLng.latitude) {
                markerFound = true
                return@forEach
            }
        }
        if (markerFound) {
            return
        }
        val markerOptions = pinMarkerDrawer.getMarkerOptions(
                locationType,
                true,
                label,
                w3wAddress
        )
        val markerConfig =
                ObjectAdaptors.transformToMarkerConfiguration(
                        markerOptions,
                        locationType,
                        pinStateProvider.getZoomState()
                )
        markers.add(markerConfig)
    }

    /**
     * Refreshes a marker's look in place for its current location type: it is centred horizontally
     * and gets a vertical anchor per type. With an icon, bitmapId joins the type and the zoom
     * state, so type 1 at zoom state Z gives "1_Z". Without one, the previous bitmap and bitmapId
     * stay.
     */
    private fun updateMarker(marker: MarkerInfo, tag: String?) {
        val locationType = labelTransformer.getLocationType(marker.location)
        marker.tag = tag
        marker.xAnchor = 0.5f
        marker.yAnchor = pinMarkerDrawer.getMarkerAnchorY(locationType)
        val icon = pinMarkerDrawer.getMarkerIcon(locationType)
        if (icon != null) {
            marker.bitmap = icon
            marker.bitmapId = "${locationType}_${pinStateProvider.getZoomState()}"
        }
    }

    /**
     * Updates the existing markers in place, handing each its own tag back, and re-emits the same
     * model, so no marker is added or removed.
     */
    fun redrawSavedLocationsMarkers(shouldDrawMiddleSquare: Boolean) {
        markers.forEach { marker ->
            updateMarker(marker, marker.tag)
        }

        markersSubject.onNext(markersUiModel)

        if (shouldDrawMiddleSquare) {
            drawMarkerPolygons(namedPlaces)
        } else {
            resetPolygons()
        }
    }

    val tAG: String
        get() = TAG

    /**
     * Emits an empty polygon list so subscribers remove any squares drawn before.
     */
    private fun resetPolygons() {
        polygons = mutableListOf()
        markersPolygonsUiModel.markersPolygonsMap = polygons
        markersPolygonsSubject.onNext(markersPolygonsUiModel)
    }

    /**
     * Every location gets a square, whether visible or not; locations inside the visible region
     * get their colours set again from the current map type. The whole list is replaced and
     * emitted at once, and lat and lng must be non-null.
     */
    private fun drawMarkerPolygons(locations: List<LocationRealm>) {
        polygons = mutableListOf()
        locations.forEach {
            val location = LatLngLocation(it.lat!!, it.lng!!)
            val polygon = getPolygonOptions(getMiddleBox(location))
            if (isMarkerVisible(location)) {
                val color: Int = colorProvider.getPolygonColor(isMapNormal = mapViewModel.isMapNormal())
                polygon.fillColor = colorProvider.getFillColor(isMapNormal = mapViewModel.isMapNormal())
                polygon.strokeColor = color
                polygon.points = polygon.points
            }
            polygons.add(polygon)
        }

        markersPolygonsUiModel.markersPolygonsMap = polygons
        markersPolygonsSubject.onNext(markersPolygonsUiModel)
    }

    /**
     * Asks the SDK for the bounding box around the point and turns it into the overlay's Box; sw
     * and ne must be non-null or the !! throws.
     */
    private fun getMiddleBox(current: LatLngLocation): Box {
        val boundingBox: BoundingBox =
                sdkInterface.boundingBox(LatLng(current.latitude, current.longitude))

        return Box(
                Position(
                        boundingBox.sw!!.lat,
                        boundingBox.sw!!.lng
                ),
                Position(
                        boundingBox.ne!!.lat,
                        boundingBox.ne!!.lng
                )
        )
    }

    /**
     * The ring lists five points: sw, south-east, ne, north-west and sw again, so the outline
     * closes. Example: sw (1,2) and ne (3,4) give (1,2),(1,4),(3,4),(3,2),(1,2). The square sits
     * on the MIDDLE_SQUARE layer and ignores taps.
     */
    private fun getPolygonOptions(box: Box): Polygon {

        val points: MutableList<Position> = mutableListOf<Position>().apply {
            add(Position(box.sw.latitude, box.sw.longitude))
            add(Position(box.sw.latitude, box.ne.longitude))
            add(Position(box.ne.latitude, box.ne.longitude))
            add(Position(box.ne.latitude, box.sw.longitude))
            add(Position(box.sw.latitude, box.sw.longitude))
        }

        val polygon: Polygon = Polygon().apply {
            strokeWidth = 1.2f
            fillColor = colorProvider.getFillColor(isMapNormal = mapViewModel.isMapNormal())
            this.points = points
            strokeColor = colorProvider.getPolygonColor(isMapNormal = mapViewModel.isMapNormal())
            geodesic = true
            clickable = false
            index = LayerIndex.MIDDLE_SQUARE.index
        }

        return polygon
    }

    /**
     * Swaps the held model for its copy() and emits that; mapIsReady uses this to re-send the
     * current places.
     */
    private fun refreshSpecialPlaces() {
        specialPlacesUiModel = specialPlacesUiModel.copy()
        specialPlacesSubject.onNext(specialPlacesUiModel)
    }

    /**
     * Each saved location becomes a NamedPlace carrying its id, in the same order, and the list
     * replaces places on the held model before it is emitted.
     */
    private fun displayMarkers(realmResultsCollectionChange: List<LocationRealm>) {
        val places: MutableList<NamedPlace> = mutableListOf()
        realmResultsCollectionChange.forEach {
            val location = LatLngLocation(it.lat, it.lng)
            places.add(NamedPlace(location, it.label, it.threeWordAddress, it.locationType, it.id))
        }
        specialPlacesUiModel.places = places
        refreshSpecialPlaces()
    }

    /**
     * The !! throws if the region's contains gives null.
     */
    private fun isMarkerVisible(current: LatLngLocation): Boolean {
        projectionProvider.getProjection().getVisibleRegion().let {
            return it.contains(current)!!
        }
    }

    /**
     * Returns the subject typed as Observable, so callers can subscribe but cannot push values.
     */
    fun getMarkersSubject(): Observable<MarkersUiModel> {
        return markersSubject
    }
}
