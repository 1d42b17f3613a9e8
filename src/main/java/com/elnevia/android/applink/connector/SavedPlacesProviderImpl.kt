/*
 * Reads every saved place from the default Realm, most recently modified first, and converts each
 * into a UI model whose subtitle is relative to the given user location.
 */
package com.elnevia.android.applink.connector

import android.content.Context
import com.elnevia.android.applinkconnector.model.LatLng
import com.elnevia.android.applinkconnector.model.LocationUiModel
import com.elnevia.android.applinkconnector.provider.SavedPlacesProvider
import com.elnevia.android.realm.LocationRealm
import io.realm.Realm
import io.realm.Sort

class SavedPlacesProviderImpl(private val context: Context) : SavedPlacesProvider {

    override fun getSavedPlaces(userLocation: LatLng?): List<LocationUiModel> {
        val realm = Realm.getDefaultInstance()
        val realmResults = realm.where(LocationRealm::class.java)
            .sort(
                "modificationTime",
                Sort.DESCENDING
            ).findAll()

        val list: MutableList<LocationUiModel> = ArrayList()
        // Conversion must finish before close, because Realm results cannot be read once the
        // instance is closed; an empty store yields an empty list.
        for (locationRealm in realmResults) {
            list.add(LocationRealmAdapter.convertToLocationUiModel(locationRealm, userLocation))
        }
        realm.close()
        return list
    }
}
