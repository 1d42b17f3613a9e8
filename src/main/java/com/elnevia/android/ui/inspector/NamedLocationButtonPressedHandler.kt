/*
 * Callbacks for back, home, work and custom location button presses.
 */
package com.elnevia.android.ui.inspector

interface NamedLocationButtonPressedHandler {
    fun onBackPressed()
    fun onHomePressed()
    fun onWorkPressed()
    fun onCustomPressed()
}
