/*
 * Single-method callback that passes whether the map style is normal, for updating content
 * descriptions.
 */
package com.elnevia.android.ui.map.listeners

interface OnMapTypeChangedContentDescriptionListener {

    fun updateContentDescription(isMapNormal: Boolean)
}
