/*
 * Sits between callers and the Realm repository, adding data from the SDK and keeping app
 * shortcuts in step with stored locations. Before a single save, it looks up any earlier entry and
 * fills in nearest place, country, language, coordinates and modification time from that entry or
 * from SDK geocoding. It then updates the label shortcuts and writes the record. Bulk saves keep
 * each existing entry's modification time and id, replace the stored set through the repository,
 * then rebuild the home and work shortcuts from the stored types. Lookups by address try the
 * primary key and fall back to matching forward-geocoded coordinates.
 */
package com.elnevia.android.realm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.elnevia.android.W3WApplication;
import com.elnevia.android.offlinesync.LocationType;
import com.elnevia.android.ui.appshortcuts.ShortcutHelper;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapsearch.model.NamedPlace;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.interfaces.SdkInterface;
import com.elnevia.sdkwrapper.model.Country;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sdkwrapper.model.Place;
import com.elnevia.sharingsettings.SettingsModule;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This implementation of {@link ILocationRealmService} provides a way to store location on local db using Realm.io
 */

public class LocationRealmService implements ILocationRealmService {

    private static final String TAG = "LocationRealmService";
    private final Context context;
    /**
     * Static, so every service instance shares this one repository.
     */
    private static final LocationRealmRepository locationRepository = new LocationRealmRepository();

    public LocationRealmService(Context context) {
        this.context = context;
    }

    //region Helpers

    private void checkLocationDescriptionAndLabel(@NonNull LocationRealm locationRealm) {
        // Read before the new record is written, so this still holds the previous label stored at
        // the same coordinates.
        LocationRealm prevLocationRealm = getLocationByThreeWordsAddress(locationRealm.getThreeWordAddress());
        String prevLabel = null;
        if(prevLocationRealm!=null) {
            prevLabel = prevLocationRealm.getLabel();
        }
        updateLocationDescription(locationRealm, context);
        // Example: a previous label Gym and a new label Office removes the Gym shortcut before
        // adding Office; Home to home counts as unchanged because the comparison ignores case, so
        // only the add runs.
        if (prevLabel != null && !prevLabel.equalsIgnoreCase(locationRealm.getLabel())) {
            ShortcutHelper.getInstance(context).handleLabeledLocationDeleted(prevLabel);
        }
        ShortcutHelper.getInstance(context).handleLabeledLocationAdded(locationRealm.getThreeWordAddress(), locationRealm.getLabel());
    }
    //endregion

    //region Public
    @Nullable
    @Override
    public LocationRealm getLocationByCoordinates(@NonNull LatLngLocation latLngLocation) {
        return locationRepository.getLocationByCoordinates(latLngLocation);
    }

    @NonNull
    @Override
    public LocationRealm updateLocationDescription(@NonNull LocationRealm locationRealm, @NonNull Context context) {
        String threeWordAddress = locationRealm.getThreeWordAddress();
        SdkInterface instance = W3wSdk.getInstance();
        // Without an SDK instance, the record is returned unchanged.
        if (instance != null) {
            LocationRealm realm = getSavedLocation(threeWordAddress);
            LatLng latLng;
            // A stored entry's coordinates take precedence over geocoding, and either source
            // overwrites any lat and lng the caller already set.
            if (realm != null) {
                latLng = new LatLng(realm.getLat(), realm.getLng());
            } else {
                latLng = instance.forwardGeocode(threeWordAddress);
            }
            LatLngLocation latLngLocation = new LatLngLocation(latLng.getLat(), latLng.getLng());
            Place place = instance.getNearestPlace(W3WApplication.getContext(), latLng, SettingsModule.getInstance().getMapLanguage(context));
            Country country = instance.getCountry(latLng);
            locationRealm.setNearestPlace(place.getName());
            // A new entry gets the current time, while an existing one keeps its stored time, so
            // re-saving does not move it in the newest-first ordering. The stored id is copied
            // only when the incoming id is empty.
            if(realm==null) {
                locationRealm.setModificationTime(new Date());
            } else {
                locationRealm.setModificationTime(realm.getModificationTime());
                String id = realm.getId();
                if(TextUtils.isEmpty(locationRealm.getId()) && !TextUtils.isEmpty(id)) locationRealm.setId(id);
            }
            String languageCode = instance.languageCode(threeWordAddress);
            // Falls back to the SDK's map language when the address yields no language code.
            locationRealm.setLanguage(TextUtils.isEmpty(languageCode) ? W3wSdk.getInstance().getMapLanguage() : languageCode);
            locationRealm.setCountryCode(country.getCountryCode());
            locationRealm.setLat(latLngLocation.getLatitude());
            locationRealm.setLng(latLngLocation.getLongitude());
        }
        return locationRealm;
    }

    @Override
    public void saveLocation(@NonNull String threeWordAddress, @NonNull String label, double latitude, double longitude, @NonNull String countryCode, int locationType, @NonNull String id) {
        LocationRealm locationRealm = new LocationRealm();
        locationRealm.setLabel(label);
        locationRealm.setThreeWordAddress(threeWordAddress);
        locationRealm.setLat(latitude);
        locationRealm.setLng(longitude);
        locationRealm.setCountryCode(countryCode);
        // The setter turns an invalid type code into the empty type.
        locationRealm.setLocationType(locationType);
        locationRealm.setId(id);

        // Must run before the save, since it reads the previous entry's label and fills the
        // descriptive fields that are then stored.
        checkLocationDescriptionAndLabel(locationRealm);
        locationRepository.saveLocation(locationRealm, null);
    }

    @Override
    public LocationRealm getSavedLocation(@NonNull String threeWordAddress) {
        LocationRealm locationRealm = locationRepository.getLocationByThreeWordAddress(threeWordAddress);
        // Fallback: geocode the address and look for a row whose stored coordinates equal the
        // result exactly; returns null when the geocode gives null or nothing matches.
        if(locationRealm == null) {
            LatLng latLng = W3wSdk.getInstance().forwardGeocodeWithError(threeWordAddress);
            if(latLng != null){
                LatLngLocation latLngLocation = new LatLngLocation(latLng.getLat(), latLng.getLng());
                locationRealm = getLocationByCoordinates(latLngLocation);
            }
        }

        return locationRealm;
    }

    @Override
    public void saveAllLocations(@NonNull List<LocationRealm> newRealmList) {
        // Refreshing first lets the per-entry lookups below see the latest committed rows.
        locationRepository.refresh();
        Log.d(TAG, "savedPlaces saveAllLocationsService: " + newRealmList.size());
        // Each element is replaced in place, so the list must support set(); the direction of the
        // loop does not affect the result.
        for (int i = newRealmList.size() - 1; i >= 0; i--) {
            newRealmList.set(i, updateModificationTimeStamp(newRealmList.get(i)));
        }
        // Replaces the stored set, deleting rows absent from the list, before the shortcuts are
        // rebuilt from what remains.
        locationRepository.saveAllLocations(newRealmList);
        handleLocationShortcuts();
    }

    @Override
    @NonNull
    public Observable<List<LocationRealm>> getAllSavedLocationsObservable() {
        return locationRepository.getAllSavedLocationsObservable();
    }

    @Override
    @NonNull
    public List<LocationRealm> getAllSavedLocations() {
        return locationRepository.getAllSavedLocations();
    }

    @Override
    public void clearRealm() {
        locationRepository.clearRealm();
        // Both fixed shortcuts are removed, since no home or work location remains.
        removeShortcuts();
    }

    /**
     * The saved locations as the named places MapFragment labels on the map; a missing id becomes "".
     */
    @NonNull
    public List<NamedPlace> convertToNamedPlaces(@NonNull List<LocationRealm> locations) {
        List<NamedPlace> namedPlaces = new ArrayList<>();
        for (LocationRealm location : locations) {
            namedPlaces.add(new NamedPlace(new LatLngLocation(location.getLat(), location.getLng()), location.getLabel(),
                    location.getThreeWordAddress(), location.getLocationType(), location.getId() != null ? location.getId() : ""));
        }
        return namedPlaces;
    }

    //endregion

    private void removeShortcuts() {
        ShortcutHelper shortcutHelper = ShortcutHelper.getInstance(context);
        // These ids match the ones removed in handleLocationShortcuts.
        shortcutHelper.removeShortcut("home");
        shortcutHelper.removeShortcut("work");
    }

    /**
     * Applies the same modification-time and id rules as updateLocationDescription without
     * touching the other fields; without an SDK instance, the record is returned as given.
     */
    private LocationRealm updateModificationTimeStamp(@NonNull LocationRealm locationRealm) {
        String threeWordAddress = locationRealm.getThreeWordAddress();
        if (W3wSdk.getInstance() != null) {
            LocationRealm realm = getSavedLocation(threeWordAddress);
            if(realm==null) {
                locationRealm.setModificationTime(new Date());
            } else {
                locationRealm.setModificationTime(realm.getModificationTime());
                String id = realm.getId();
                if(TextUtils.isEmpty(locationRealm.getId()) && !TextUtils.isEmpty(id)) locationRealm.setId(id);
            }
        }
        return locationRealm;
    }

    @Override
    public void removeLocation(@NonNull String threeWordAddress) {
        // The label is read before deletion because a lookup afterwards would find nothing and
        // give an empty string.
        String locationName = getLocationLabel(threeWordAddress);
        locationRepository.deleteLocation(threeWordAddress);
        ShortcutHelper.getInstance(context).handleLabeledLocationDeleted(locationName);
    }

    @Override
    public boolean isLocationSaved(@NonNull String threeWordAddress) {
        LocationRealm locationRealm = getSavedLocation(threeWordAddress);
        return locationRealm != null;
    }

    @Override
    public boolean isLocationLabelSaved(@NonNull String label) {
        LocationRealm locationRealm = locationRepository.getLocationByLabel(label);
        return locationRealm != null;
    }

    @NonNull
    @Override
    public String getLocationLabel(@NonNull String threeWordAddress) {
        // Looks up by geocoded coordinates only, not by primary key; returns an empty string when
        // no row matches.
        LatLng latLng = W3wSdk.getInstance().forwardGeocode(threeWordAddress);
        LatLngLocation latLngLocation = new LatLngLocation(latLng.getLat(), latLng.getLng());
        LocationRealm locationRealm = getLocationByCoordinates(latLngLocation);
        return locationRealm != null ? locationRealm.getLabel() : "";
    }

    @Override
    public LocationRealm getLocationByThreeWordsAddress(@NonNull String threeWordAddress) {
        // Unlike getSavedLocation, this skips the primary-key lookup and matches on geocoded
        // coordinates alone.
        LatLng latLng = W3wSdk.getInstance().forwardGeocode(threeWordAddress);
        LatLngLocation latLngLocation = new LatLngLocation(latLng.getLat(), latLng.getLng());
        return getLocationByCoordinates(latLngLocation);
    }

    @Nullable
    @Override
    public LocationRealm getLocationByType(int locationType) {
        return locationRepository.getLocationByType(locationType);
    }

    @NonNull
    @Override
    public List<LocationRealm> getTopLocations(int amount) {
        return locationRepository.getTopLocations(amount);
    }

    /**
     * Handles location shortcuts based on LocationType.
     * If location type is present, then the shortcut is created
     * If location type is empty, then the shortcut is removed
     */
    private void handleLocationShortcuts() {
        // Only one stored location of each type gets a shortcut, because getLocationByType returns
        // a single match.
        LocationRealm home = getLocationByType(LocationType.HOME.getType());
        if (home != null) {
            ShortcutHelper.getInstance(context).addHomeShortcut(home.getThreeWordAddress());
        } else {
            ShortcutHelper.getInstance(context).removeShortcut("home");
        }

        LocationRealm work = getLocationByType(LocationType.WORK.getType());
        if (work != null) {
            ShortcutHelper.getInstance(context).addWorkShortcut(work.getThreeWordAddress());
        } else {
            ShortcutHelper.getInstance(context).removeShortcut("work");
        }
    }
}
