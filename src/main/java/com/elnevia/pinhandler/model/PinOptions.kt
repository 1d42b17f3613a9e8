/*
 * Mutable marker description with location, x and y anchors, z-index and a nullable bitmap; title
 * and tag default to null.
 */
package com.elnevia.pinhandler.model

import android.graphics.Bitmap

data class PinOptions(
        var location: PinLocation,
        var xAnchor: Float,
        var yAnchor: Float,
        var zIndex: Float,
        var bitmap: Bitmap?,
        var title: String? = null,
        var tag: String? = null
)
