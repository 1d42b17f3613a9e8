package com.elnevia.android.offlinesync

/**
 * it defines which 3 word address is deleted
 */
class DeleteResult(threeWordAddress: String, label: String?, locationId: String) : SyncResult(
    threeWordAddress, label, locationId
)
