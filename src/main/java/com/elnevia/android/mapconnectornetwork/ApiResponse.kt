/*
 * Wraps a response payload that can arrive under either results or predictions. Both fields are
 * nullable.
 */
package com.elnevia.android.mapconnectornetwork

class ApiResponse<T> {
    val results: T? = null
    val predictions: T? = null
}
