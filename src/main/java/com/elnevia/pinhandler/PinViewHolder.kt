/*
 * Groups the views that make up one map pin so they travel together; only rootView may be null.
 */
package com.elnevia.pinhandler

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

data class PinViewHolder (
    val rootView: View?,
    val mLlMarker: ViewGroup,
    val mIvLogo: ImageView,
    val mIvCenteredPin: ImageView
)
