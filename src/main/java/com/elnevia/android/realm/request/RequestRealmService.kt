/*
 * Exposes the queue of pending save and remove requests. addSaveRequest takes the full location
 * fields, while addRemoveRequest needs only a label and a placeId.
 */
package com.elnevia.android.realm.request

interface RequestRealmService {

    fun getAllRequests(): List<RequestRealm>
    fun getFirstRequest(): RequestRealm?
    fun addSaveRequest(threeWordAddress: String, label: String, latitude: Double, longitude: Double, countryCode: String, locationType : Int)
    fun addRemoveRequest(threeWordAddress: String, label: String, placeId: String)
    fun deleteRequest(threeWordAddress: String)

}
