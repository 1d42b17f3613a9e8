/*
 * Operation codes stored in RequestRealm.operation: SAVE is 0 and REMOVE is 1.
 */
package com.elnevia.android.realm.request

enum class RequestType(private val operation: Int) {
    SAVE(0),
    REMOVE(1);

    fun getOperation() = operation

}
