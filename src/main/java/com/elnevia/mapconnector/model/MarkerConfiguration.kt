/*
 * Mutable marker settings: position, anchors, zIndex, a nullable Bitmap and a nullable bitmapId,
 * with visible defaulting to true.
 */
package com.elnevia.mapconnector.model

import android.graphics.Bitmap

data class MarkerConfiguration(
    var id: String? = null,
    var location: LatLngLocation,
    var xAnchor: Float,
    var yAnchor: Float,
    var zIndex: Float,
    var bitmap: Bitmap?,
    var bitmapId: String?,
    var visible: Boolean = true,
    var title: String? = null,
    var tag: String? = null
)
