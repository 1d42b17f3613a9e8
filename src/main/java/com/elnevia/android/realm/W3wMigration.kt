/*
 * Upgrades an on-disk Realm schema step by step, starting from whatever version the database was
 * written with. Each if block handles one version, and by bumping the local oldVersion it lets the
 * next block run in the same call. So a version 0 database passes through the rename, the boolean
 * fields, the new RequestRealm table and the locationType columns, in that order.
 */
package com.elnevia.android.realm

import com.elnevia.android.offlinesync.LocationType
import com.elnevia.android.realm.request.RequestRealm

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration

class W3wMigration : RealmMigration {

    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        // Shadowing the parameter with a var lets each step advance the version: for example,
        // oldVersion 1 skips the rename, becomes 2 after the boolean fields, then becomes 3 and
        // runs the last block.
        var oldVersion = oldVersion
        // When realm is null, schema is null too and every ?. chain below is skipped, so the
        // migration changes nothing.
        val schema = realm?.schema
        val locationRealmName = LocationRealm::class.java.simpleName
        val requestRealmName = RequestRealm::class.java.simpleName

        //@formatter:off
        if(oldVersion == 0L) {
            //renamed description to nearestPlace
            schema?.get(locationRealmName)?.renameField("description", "nearestPlace")
            oldVersion++
        }

        if(oldVersion == 1L) {
            //added isSavedOffline & isDeletedOffline
            schema?.get(locationRealmName)?.addField("isSavedOffline", Boolean::class.javaPrimitiveType)
            schema?.get(locationRealmName)?.addField("isDeletedOffline", Boolean::class.javaPrimitiveType)
            oldVersion++
        }

        if(oldVersion == 2L) {
            //added RequestRealm + clean up isSavedOffline & isDeletedOffline
            schema?.create(requestRealmName)?.apply {
                // threeWordAddress is the primary key, so the table holds at most one request per
                // address.
                addField("threeWordAddress", String::class.java, FieldAttribute.PRIMARY_KEY)
                addField("placeId", String::class.java, FieldAttribute.REQUIRED)
                addField("label", String::class.java, FieldAttribute.REQUIRED)
                addField("timestamp", Long::class.javaPrimitiveType, FieldAttribute.REQUIRED)
                addField("operation", Int::class.javaPrimitiveType, FieldAttribute.REQUIRED)
            }
            schema?.get(locationRealmName)?.apply {
                removeField("isSavedOffline")
                removeField("isDeletedOffline")
            }

            //Removing bad data
            realm?.where(locationRealmName)
                ?.beginGroup()
                ?.isNull("id") //no place id
                ?.or()
                ?.isEmpty("id")
                ?.endGroup()
                ?.findAll()
                ?.apply {
                    // Every LocationRealm row whose id is null or empty, as matched by the grouped
                    // or query above, is deleted here.
                    if(!this.isNullOrEmpty()) {
                        forEach {
                            it.deleteFromRealm()
                        }
                    }
                }
            oldVersion++
        }

        if(oldVersion == 3L) {
            //add location type to RequestRealm & LocationRealm
            schema?.get(requestRealmName)?.apply {
                addField("latitude", Double::class.javaPrimitiveType, FieldAttribute.REQUIRED)
                addField("longitude", Double::class.javaPrimitiveType, FieldAttribute.REQUIRED)
                addField("countryCode", String::class.java, FieldAttribute.REQUIRED)
                addField("locationType", Int::class.javaPrimitiveType, FieldAttribute.REQUIRED)
            }
            schema?.get(locationRealmName)?.apply {
                addField("locationType", Int::class.javaPrimitiveType, FieldAttribute.REQUIRED)
            }
            // Existing LocationRealm rows get LocationType.EMPTY.type as their locationType.
            schema?.get(locationRealmName)?.transform {
                it.setInt("locationType", LocationType.EMPTY.type)
            }
        }
        //@formatter:on
    }
}
