/*
 * Parameterless callback for a visibility change; it carries no value, so receivers must read the
 * current state elsewhere.
 */
package com.elnevia.android.ui.map.listeners

interface OnRomanisedAddressVisibilityChangedListener {
    fun onRomanisedAddressVisibilityChanged()
}
