package com.elnevia.android.offlinesync

/**
 * it defines which 3 word address is saved
 */
class SaveResult(
    threeWordAddress: String, label: String, val latitude: Double,
    val longitude: Double, val countryCode: String, val locationType: Int, locationId: String
) : SyncResult(
    threeWordAddress, label, locationId
)
