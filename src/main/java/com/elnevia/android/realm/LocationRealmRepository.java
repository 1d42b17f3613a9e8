/*
 * Reads and writes saved locations in the default Realm database. Writes open an instance, run
 * synchronous transactions and close it. Reads return live managed objects or results from an
 * instance they leave open, since closing it would invalidate what they return. Bulk replacement
 * runs in two steps: rows whose address is missing from the new list are deleted first, then every
 * entry in the list is inserted or updated by primary key.
 */
package com.elnevia.android.realm;

import android.support.annotation.NonNull;
import android.util.Log;

import com.elnevia.mapconnector.model.LatLngLocation;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.rx.CollectionChange;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This implementation of {@link ILocationRealmRepository} provides a way to persist (save, update and delete) locations on local db using Realm.io
 */

class LocationRealmRepository implements ILocationRealmRepository {

    private static final String TAG = "LocationRealmRepository";

    @Override
    public void saveLocation(@NonNull LocationRealm locationRealm, OnSaveLocationCallback onSaveLocationCallback) {
        Realm realm = Realm.getDefaultInstance();
        // copyToRealmOrUpdate overwrites the row with the same three-word address, so saving twice
        // keeps one row; the callback, which may be null, runs only after the transaction has
        // committed.
        realm.executeTransaction(transactionRealm ->
                transactionRealm.copyToRealmOrUpdate(locationRealm)
        );
        if(onSaveLocationCallback!=null) onSaveLocationCallback.onSuccess();
        realm.close();
    }

    @Override
    public LocationRealm getLocationByCoordinates(@NonNull LatLngLocation latLngLocation) {
        // Uses exact double equality on both coordinates, so a match needs stored values identical
        // to the ones given.
        return Realm.getDefaultInstance().where(LocationRealm.class).equalTo(LocationRealm.LAT, latLngLocation.getLatitude())
                .equalTo(LocationRealm.LNG, latLngLocation.getLongitude()).findFirst();
    }

    @Override
    public LocationRealm getLocationByThreeWordAddress(@NotNull String threeWordAddress) {
        return Realm.getDefaultInstance().where(LocationRealm.class).equalTo(LocationRealm.THREE_WORD_ADDRESS, threeWordAddress)
                .findFirst();
    }

    @Override
    public LocationRealm getLocationByLabel(@NonNull String label) {
        return Realm.getDefaultInstance().where(LocationRealm.class).equalTo(LocationRealm.LABEL, label).findFirst();
    }

    @Override
    @Nullable
    public LocationRealm getLocationByType(int locationType) {
        // Returns the first row of that type in query order when several share it, or null when
        // none do.
        return Realm.getDefaultInstance().where(LocationRealm.class).equalTo(LocationRealm.LOCATION_TYPE, locationType).findFirst();
    }

    @Override
    public void deleteLocation(String threeWordAddress) {
        Realm realm = Realm.getDefaultInstance();
        LocationRealm realmObject = realm.where(LocationRealm.class).equalTo(LocationRealm.THREE_WORD_ADDRESS, threeWordAddress).findFirst();

        // Deleting a managed object must happen inside a transaction; when no row has that
        // address, nothing is written.
        if(realmObject != null){
            realm.executeTransaction(transactionRealm -> realmObject.deleteFromRealm());
        }
        realm.close();
    }

    @Override
    @NonNull
    public Observable<List<LocationRealm>> getAllSavedLocationsObservable() {
        // Emits the whole result list, newest modification first, now and again after each change;
        // map drops the change set and keeps only the collection.
        return Realm.getDefaultInstance().where(LocationRealm.class)
                .sort(LocationRealm.MODIFICATION_TIME, Sort.DESCENDING)
                .findAll()
                .asChangesetObservable()
                .map(CollectionChange::getCollection);
    }

    @Override
    @NonNull
    public List<LocationRealm> getAllSavedLocations() {
        return Realm.getDefaultInstance().where(LocationRealm.class)
                .sort(LocationRealm.MODIFICATION_TIME, Sort.DESCENDING)
                .findAll();
    }

    @Override
    public void saveAllLocations(@NonNull List<LocationRealm> newRealmList) {
        Log.d(TAG, "savedPlaces saveAllLocationsRepo: " + newRealmList.size());
        // Old rows are removed before the upsert; example: stored A, B, C and a list of B, D leave
        // B and D, with B overwritten by the new values.
        clearOldEntries(newRealmList);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transaction -> {
                Log.d(TAG, "savedPlaces saveAllLocationsRepo 2: " + newRealmList.size());
            transaction.insertOrUpdate(newRealmList);
        });
        realm.close();
    }

    @Override
    @NonNull
    public List<LocationRealm> getTopLocations(int amount) {
        List<LocationRealm> all = getAllSavedLocations();
        // Example: with 5 saved, amount 3 gives the first 3 and amount 10 gives all 5; amount 0 or
        // less makes finalIndex at most 0, so the full list is returned.
        int finalIndex = Math.min(all.size(), amount);
        if (finalIndex > 0) {
            return all.subList(0, finalIndex);
        }
        return all;
    }

    /**
     * Clears old locations from db that are not present in provided newLocations list
     *
     * @param newRealmList valid locations to keep
     */
    private void clearOldEntries(@NonNull List<LocationRealm> newRealmList) {
        Realm realm = Realm.getDefaultInstance();
        String[] allowedThreeWordAddresses = new String[newRealmList.size()];
        for (int i = 0; i < newRealmList.size(); i++) {
            allowedThreeWordAddresses[i] = newRealmList.get(i).getThreeWordAddress();
        }
        // An empty new list takes the else branch and deletes every location instead of passing an
        // empty array to in().
        if (allowedThreeWordAddresses.length > 0) {
            deleteFromRealm(realm, realm.where(LocationRealm.class).not()
                    .in(LocationRealm.THREE_WORD_ADDRESS, allowedThreeWordAddresses)
                    .findAll());
        } else {
            deleteFromRealm(realm,
                    realm.where(LocationRealm.class)
                            .findAll());
        }
    }

    /**
     * Performs deletion transaction on provided realm instance
     *
     * @param realm realm db instance to update
     * @param realmResults results locations to remove
     */
    private void deleteFromRealm(Realm realm, RealmResults<LocationRealm> realmResults) {
        // Closes the instance it is given, so the caller must not use that instance afterwards.
        realm.executeTransaction(transaction -> realmResults.deleteAllFromRealm());
        realm.close();
    }

    @Override
    public void clearRealm() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transaction -> transaction.delete(LocationRealm.class));
        realm.close();
    }

    @Override
    public void refresh() {
        Realm realm = Realm.getDefaultInstance();
        realm.refresh();
        realm.close();
    }
}
