/*
 * Single-method callback that passes whether the map style is normal, for updating saved markers.
 */
package com.elnevia.android.ui.map.listeners

interface OnMapTypeChangedListener {

    fun updateSavedMarkers(isMapNormal: Boolean)
}
