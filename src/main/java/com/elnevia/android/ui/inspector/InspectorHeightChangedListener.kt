/*
 * Receives the inspector's new height and whether a drag caused the change.
 */
package com.elnevia.android.ui.inspector

interface InspectorHeightChangedListener {
    fun onHeightChanged(newValue: Int, fromDrag: Boolean)
}
