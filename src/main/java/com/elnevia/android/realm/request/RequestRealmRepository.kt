package com.elnevia.android.realm.request

/**
 * Queue of pending requests. Every ordered lookup sorts by timestamp ascending, so "first" means
 * the oldest request.
 */
interface RequestRealmRepository {

    /**
     * Returns list of all requests ordered by ascending date
     */
    fun getAllRequests(): List<RequestRealm>

    /**
     * Returns first inserted [RequestRealm] in RealmDB
     */
    fun getFirstRequest(): RequestRealm?

    /**
     * Returns the oldest request with the given [RequestRealm.threeWordAddress]
     */
    fun getRequestBy3wa(threeWordAddress: String): RequestRealm?

    /**
     * Returns all requests with the given [RequestRealm.threeWordAddress]
     */
    fun getRequestsBy3wa(threeWordAddress: String): List<RequestRealm>?

    /**
     * Saves given [requestRealm] object
     */
    fun addRequest(requestRealm: RequestRealm)

    /**
     * deletes request by threeWordAddress param if exist
     */
    fun deleteRequest(threeWordAddress: String)

}
