package com.elnevia.mapgridoverlay.data

import android.graphics.Bitmap

/**
 * Represents the information of a marker to be added to the maps screen
 */
data class MarkerInfo(
    var id: String? = null,
    var location: Position,
    var xAnchor: Float = 0f,
    var yAnchor: Float = 0f,
    var zIndex: Float = 0f,
    var bitmap: Bitmap? = null,
    var bitmapId: String? = null,
    var visible: Boolean = true,
    var title: String? = null,
    var tag: String? = null,
)
