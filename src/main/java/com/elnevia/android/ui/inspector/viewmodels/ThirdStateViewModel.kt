/*
 * Bundles nine mutable view references, adding the parts of a top button to the shared bars, star
 * and logo.
 */
package com.elnevia.android.ui.inspector.viewmodels

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnevia.threewordaddressview.ThreeWordAddressLayout

/**
 * Only addressBar and logo accept null; generated equals and hashCode read all nine vars, so
 * reassigning one changes both.
 */
data class ThirdStateViewModel(
    var addressBar: View?,
    var buttonsBar: View,
    var star: ImageView,
    var logo: ThreeWordAddressLayout?,
    var topButton: View,
    var topButtonStartIcon: ImageView,
    var topButtonText: TextView,
    var topButtonEndIcon: ImageView,
    var topButtonLayout: View
)
