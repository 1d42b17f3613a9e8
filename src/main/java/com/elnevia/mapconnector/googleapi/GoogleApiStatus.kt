/*
 * Integer status constants fixed at compile time; SUCCESS is zero and every other value here is
 * nonzero.
 */
package com.elnevia.mapconnector.googleapi

object GoogleApiStatus {
    const val DISABLED = -3
    const val OTHER = -2
    const val SUCCESS = 0
    const val SERVICE_VERSION_UPDATE_REQUIRED = 2
}
