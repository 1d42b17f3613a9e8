package com.elnevia.android.ui.map.handlers;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.offlinesync.LocationType;
import com.elnevia.android.ui.inspector.InspectorStateController;
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState;
import com.elnevia.android.ui.map.viewmodel.MapViewModel;
import com.elnevia.android.ui.onboarding.OnbEventHandler;
import com.elnevia.android.ui.onboarding.OnbPrefsManager;
import com.elnevia.android.ui.settingsmodule.SettingsModuleImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleInterface;
import com.elnevia.android.utils.ObjectAdaptors;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapconnector.model.MarkerConfiguration;
import com.elnevia.mapconnector.provider.MapObjectCreator;
import com.elnevia.mapgridoverlay.data.MarkerInfo;
import com.elnevia.mapgridoverlay.data.Position;
import com.elnevia.mapgridoverlay.drawers.MapDrawer;
import com.elnevia.pinhandler.PinHandlerImpl;
import com.elnevia.pinhandler.api.OnZoomChangeCallback;
import com.elnevia.pinhandler.api.PinMarkerDrawer;
import com.elnevia.pinhandler.api.PinStateProvider;
import com.elnevia.pinhandler.model.PinLocation;
import com.elnevia.sdkwrapper.W3wSdk;

/**
 * A class to handle map interactions and functionality.
 */
public class MapHandler implements OnZoomChangeCallback {

    private final PinHandlerImpl pinHandlerImpl;

    private final MapViewModel mapViewModel;
    private final PinStateProvider pinStateProvider;
    // Indicates if onboarding has been triggered.
    private volatile boolean isOnbTriggered = false;

    private final PinMarkerDrawer pinMarkerDrawer;
    private final MapObjectCreator mapObjectCreator;

    private final MapDrawer mMapDrawer;

    private final RedrawNeedHandler redrawNeedHandler;
    private final Context context;
    private final InspectorStateController inspectorStateController;

    // Provides the last geocode information.
    private final LastGeocodeProvider lastGeocodeProvider = new LastGeocodeProviderImpl();
    // The marker drawn on the map.
    private MarkerInfo lockedPinMarker;
    private boolean isEditAction;

    public MapHandler(Context context, MapDrawer mapDrawer, InspectorStateController inspectorStateController, PinHandlerImpl pinHandlerImpl, PinStateProvider pinStateProvider, PinMarkerDrawer pinMarkerDrawer, MapViewModel mapViewModel, MapObjectCreator mapObjectCreator, RedrawNeedHandler redrawNeedHandler) {
        this.pinHandlerImpl = pinHandlerImpl;
        this.pinStateProvider = pinStateProvider;
        this.pinMarkerDrawer = pinMarkerDrawer;
        this.mapViewModel = mapViewModel;
        this.mapObjectCreator = mapObjectCreator;
        this.redrawNeedHandler = redrawNeedHandler;
        this.mMapDrawer = mapDrawer;
        this.inspectorStateController = inspectorStateController;
        this.context = context;
    }

    public void setPinHandler() {
        this.pinHandlerImpl.setZoomChangeCallback(this);
    }

    public void onCameraIdle() {

        // The flag is set before the delayed post, so idle events within the 3-second delay cannot
        // queue a second onboarding start.
        if (!OnbPrefsManager.INSTANCE.wasMainOnbShown(context) && !isOnbTriggered) {
            // The main onboarding hasn't been shown yet,
            // we'll show the onb after the map becomes idle.
            isOnbTriggered = true;
            // Handler() binds to the calling thread's Looper, so onCameraIdle must be called on a
            // Looper thread such as the main thread. Onboarding starts 3000 ms after the first
            // qualifying idle.
            new Handler().postDelayed(() -> {
                OnbEventHandler.INSTANCE.startOnboarding();
                AnalyticsEventsFactory.Companion.getInstance().onboardingStart();
            }, 3000);
        }

        if (isEditAction) {
            isEditAction = false;
        }
    }

    public void onCameraMove(LatLngLocation position) {
        // The grid is redrawn only when redrawNeedHandler asks for it, but the zoom level is
        // checked on every move.
        if (redrawNeedHandler.isRedrawNeeded(position)) {
            mMapDrawer.draw(new Position(position.getLatitude(), position.getLongitude()));
        }
        // The cast truncates instead of rounding, so a zoom of 15.9 is passed as 15.
        int zoom = (int) mapViewModel.getZoom();
        pinHandlerImpl.checkZoomLevel(zoom);
    }

    /**
     * Add a locked pin marker to the map at the specified position.
     *
     * @param position The position of the marker on the map.
     */
    private void addMarker(LatLngLocation position) {
        // Order matters here. The pin is locked and positioned first, then the marker is built at
        // the provider's current zoom state, then the grid is redrawn around the position.
        pinStateProvider.setPinLocked(true);
        pinStateProvider.setPinLocation(new PinLocation(position.getLatitude(), position.getLongitude()));
        lockedPinMarker = ObjectAdaptors.INSTANCE.transformToMarkerConfiguration(pinMarkerDrawer.getMarkerOptions(LocationType.LOCKED.getType(), false, "", ""), LocationType.LOCKED.getType(), pinStateProvider.getZoomState());
        String markerId = mapObjectCreator.createMarker(convert(lockedPinMarker), pinStateProvider.getZoomState());
        // The id returned by createMarker is stored on lockedPinMarker, because removeMarker
        // passes it back through convert to remove the marker.
        lockedPinMarker.setId(markerId);
        mMapDrawer.draw(new Position(position.getLatitude(), position.getLongitude()));
    }

    /**
     * Remove the marker from the map.
     */
    public void removeMarker() {
        // The grid is redrawn around the view model's position, not the old pin. lockedPinMarker
        // is left set, so later calls still see the last marker and its location.
        pinStateProvider.setPinLocked(false);
        pinStateProvider.setPinLocation(null);
        mMapDrawer.draw(new Position(mapViewModel.getPosition().getLatitude(), mapViewModel.getPosition().getLongitude()));
        if (lockedPinMarker != null) {
            mapObjectCreator.removeMarker(convert(lockedPinMarker));
        }
    }

    /**
     * Get the 3-word address corresponding to the current geocode.
     *
     * @return The 3-word address as a String.
     */
    private String getThreeWordAddress() {
        // The coordinates last stored in lastGeocodeProvider are reverse-geocoded in the map
        // language. A null result becomes an empty string.
        SettingsModuleInterface settings = new SettingsModuleImpl(context);
        String address = W3wSdk.getInstance().reverseGeocode(
                lastGeocodeProvider.getLastLat(),
                lastGeocodeProvider.getLastLng(),
                settings.getMapLanguage());
        return address != null ? address : "";
    }

    /**
     * Redraw the locked pin marker's location on the map. This method removes the current marker
     * from the map and redraws it at the same geographical position.
     */
    @Override
    public void redrawMarker() {
        // The coordinates are copied out before removeMarker runs. addMarker then rebuilds the
        // marker at the same place and locks the pin again.
        if (lockedPinMarker != null) {
            lastGeocodeProvider.setLastLat(lockedPinMarker.getLocation().getLatitude());
            lastGeocodeProvider.setLastLng(lockedPinMarker.getLocation().getLongitude());
            removeMarker();
            addMarker(new LatLngLocation(lastGeocodeProvider.getLastLat(), lastGeocodeProvider.getLastLng()));
        }
    }

    /**
     * This does nothing, so saved-location markers are never redrawn by this handler.
     */
    @Override
    public void redrawSavedLocationsMarkers(boolean isUpdateSavedLocationMarker) {
    }

    /**
     * Update the last geocode provider with the latitude and longitude from the LatLng object.
     *
     * @param position The LatLng object containing latitude and longitude information.
     */
    private void updateLastGeocodeProvider(LatLngLocation position) {
        lastGeocodeProvider.setLastLat(position.getLatitude());
        lastGeocodeProvider.setLastLng(position.getLongitude());
    }

    /**
     * Handle the locked state of the map pin and associated UI elements.
     *
     * @param position        The position of the locked pin at the latitude and longitude.
     * @param showPinAtTop    Flag passed on to the inspector state update.
     * @param skipBottomSheet Flag indicating whether the bottom sheet should be skipped.
     * @param isEditAction    Flag indicating whether this is an edit action.
     */
    public void handleLockedState(@NonNull LatLngLocation position, boolean showPinAtTop, boolean skipBottomSheet, boolean isEditAction) {
        // The shared lock handling always runs first and adds a marker at the position.
        this.isEditAction = isEditAction;
        handleLockedStateCommonGround(position);

        // When showPinAtTop or skipBottomSheet is set, the marker just added by
        // handleLockedStateCommonGround is removed again.
        if (!showPinAtTop && !skipBottomSheet) {
            if (!pinStateProvider.isPinLocked()) {
                changePinState();
            }
        } else {
            removeMarker();
        }

        // Unless skipped, showPinAtTop is passed on as the camera-moving-up flag.
        if (!skipBottomSheet) {
            updateBottomSheetState(showPinAtTop);
        }
    }

    /**
     * Unlike handleLockedState, this always keeps the marker and always updates the bottom sheet,
     * with camera-moving-up false.
     */
    public void handleLockedStateOnDeeplink(LatLngLocation position, String address) {
        handleLockedStateCommonGround(position);

        if (!pinStateProvider.isPinLocked()) {
            changePinState();
        }

        updateBottomSheetState(false);
    }

    private void updateBottomSheetState(boolean isCameraMovingUp) {
        // FIRST_STATE is applied immediately, and SECOND_STATE is then queued as pending.
        inspectorStateController.setInspectorState(
                BottomSheetState.FIRST_STATE,
                isCameraMovingUp,
                null);
        inspectorStateController.setInspectorPendingState(
                BottomSheetState.SECOND_STATE, true);
    }

    private void handleLockedStateCommonGround(LatLngLocation position) {
        // An already locked pin is unlocked first, and no lock analytics event is sent for it.
        // Otherwise the given position is stored and the lock event carries its three-word
        // address. Either way, addMarker then locks the pin at the given position.
        if (pinStateProvider.isPinLocked()) {
            changePinState();
        } else {
            updateLastGeocodeProvider(position);
            AnalyticsEventsFactory.Companion.getInstance().lockEvent(getThreeWordAddress());
        }

        addMarker(position);
    }

    /**
     * Change the pin state from locked/unlocked.
     */
    public void changePinState() {
        // This only ever unlocks. The last geocode always becomes the view model's position, even
        // when the pin was not locked.
        if (pinStateProvider.isPinLocked()) {
            handleLockedPinState();
        }

        updateLastGeocodeProvider(mapViewModel.getPosition());
    }

    /**
     * Handle the locked pin state.
     */
    private void handleLockedPinState() {
        removeMarker();
    }

    private MarkerConfiguration convert(MarkerInfo markerInfo) {
        return new MarkerConfiguration(
                markerInfo.getId(),
                convert(markerInfo.getLocation()),
                markerInfo.getXAnchor(),
                markerInfo.getYAnchor(),
                markerInfo.getZIndex(),
                markerInfo.getBitmap(),
                markerInfo.getBitmapId(),
                markerInfo.getVisible(),
                markerInfo.getTitle(),
                markerInfo.getTag()
        );
    }

    private LatLngLocation convert(Position position) {
        return new LatLngLocation(position.getLatitude(), position.getLongitude());
    }
}
