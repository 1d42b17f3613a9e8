/*
 * Reads and writes pending RequestRealm records in the default Realm. Every query sorts by
 * ascending timestamp, so the first match is always the oldest request. Each write opens a Realm
 * instance, runs one transaction and closes it.
 */
package com.elnevia.android.realm.request

import io.realm.Realm
import io.realm.Sort

class RequestRealmRepositoryImpl: RequestRealmRepository {

    override fun getAllRequests(): List<RequestRealm> {
        return Realm.getDefaultInstance()
            .where(RequestRealm::class.java)
            .sort("timestamp", Sort.ASCENDING)
            .findAll()
    }

    /**
     * Returns null when no requests are stored.
     */
    override fun getFirstRequest(): RequestRealm? {
        return Realm.getDefaultInstance()
            .where(RequestRealm::class.java)
            .sort("timestamp", Sort.ASCENDING)
            .findFirst()
    }

    override fun getRequestBy3wa(threeWordAddress: String): RequestRealm? {
        return Realm.getDefaultInstance()
            .where(RequestRealm::class.java)
            .equalTo("threeWordAddress", threeWordAddress)
            .sort("timestamp", Sort.ASCENDING)
            .findFirst()
    }

    override fun getRequestsBy3wa(threeWordAddress: String): List<RequestRealm>? {
        return Realm.getDefaultInstance()
            .where(RequestRealm::class.java)
            .equalTo("threeWordAddress", threeWordAddress)
            .sort("timestamp", Sort.ASCENDING)
            .findAll()
    }

    /**
     * copyToRealmOrUpdate replaces a stored request that has the same threeWordAddress, which the
     * migration declares as the primary key.
     */
    override fun addRequest(requestRealm: RequestRealm) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            it.copyToRealmOrUpdate(requestRealm)
        }
        realm.close()
    }

    /**
     * When no request matches the address, this only opens and closes the Realm. Otherwise just
     * the oldest match is deleted.
     */
    override fun deleteRequest(threeWordAddress: String) {
        val realm = Realm.getDefaultInstance()
        val realmObject: RequestRealm? = realm.where(RequestRealm::class.java)
            .equalTo("threeWordAddress", threeWordAddress)
            .sort("timestamp", Sort.ASCENDING)
            .findFirst()

        realmObject?.let {
            realm.executeTransaction { realmObject.deleteFromRealm() }
        }
        realm.close()
    }

}
