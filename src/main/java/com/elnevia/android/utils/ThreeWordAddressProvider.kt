/*
 * Declares a source of a three-word address string that may be null.
 */
package com.elnevia.android.utils

interface ThreeWordAddressProvider {
    fun getThreeWordAddress(): String?
}
