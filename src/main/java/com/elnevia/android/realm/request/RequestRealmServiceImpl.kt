/*
 * Turns save and remove actions on a three word address into timestamped RequestRealm records kept
 * by RequestRealmRepositoryImpl. Both add methods first look up the oldest pending request for the
 * address so they can carry its placeId forward.
 */
package com.elnevia.android.realm.request

import android.text.TextUtils

class RequestRealmServiceImpl: RequestRealmService {
    private val requestRepository: RequestRealmRepositoryImpl = RequestRealmRepositoryImpl()

    override fun getAllRequests(): List<RequestRealm> {
        return requestRepository.getAllRequests()
    }

    override fun getFirstRequest(): RequestRealm? {
        return requestRepository.getFirstRequest()
    }

    override fun addSaveRequest(threeWordAddress: String, label: String, latitude: Double, longitude: Double, countryCode: String, locationType : Int) {
        createRequest(threeWordAddress, label, latitude, longitude, countryCode, locationType).apply {
            // The placeId comes from a pending request for the same address, or is empty when
            // there is none.
            placeId = findRequest(threeWordAddress)?.placeId ?: ""
            operation = RequestType.SAVE.getOperation()
            requestRepository.addRequest(this)
        }
    }

    override fun addRemoveRequest(threeWordAddress: String, label: String, placeId: String) {
        var previousPlaceId = placeId

        // If a pending request has an empty placeId, it is deleted and no remove request is
        // queued. Otherwise its placeId replaces the one passed in: for example, a pending placeId
        // "abc" with argument "xyz" stores "abc".
        findRequest(threeWordAddress)?.apply {
            if(TextUtils.isEmpty(this.placeId)) {
                deleteRequest(threeWordAddress)
                return
            }
            previousPlaceId = this.placeId
        }

        // Remove requests store zero coordinates, an empty country code and locationType 0.
        createRequest(threeWordAddress, label, 0.0, 0.0, "", 0).apply {
            operation = RequestType.REMOVE.getOperation()
            this.placeId = previousPlaceId
            requestRepository.addRequest(this)
        }
    }

    private fun createRequest(threeWordAddress: String, label: String, latitude: Double, longitude: Double, countryCode: String, locationType : Int): RequestRealm {
        // The millisecond timestamp orders requests in the repository's ascending sorts.
        val timeStamp = System.currentTimeMillis()
        return RequestRealm().apply {
            this.threeWordAddress = threeWordAddress
            this.label = label
            this.latitude = latitude
            this.longitude = longitude
            this.countryCode = countryCode
            this.locationType = locationType
            this.timestamp = timeStamp
        }
    }

    private fun findRequest(threeWordAddress: String): RequestRealm? {
        return requestRepository.getRequestBy3wa(threeWordAddress)
    }

    override fun deleteRequest(threeWordAddress: String) {
        requestRepository.deleteRequest(threeWordAddress)
    }

}
