/*
 * Single-callback listener the controller registers on the custom-name field for back presses.
 */
package com.elnevia.android.ui.inspector

interface OnKeyPreImeListener {
    fun onBackPressed()
}
