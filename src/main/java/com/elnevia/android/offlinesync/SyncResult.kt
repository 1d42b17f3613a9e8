package com.elnevia.android.offlinesync

/**
 * Base class describing a synced 3 word address location
 */
abstract class SyncResult(
    val threeWordAddress: String,
    val label: String?,
    val locationId: String
)
