/*
 * Bundles five mutable view references; addressBar and logo are nullable, while buttonsBar, star
 * and onboardingView must be non-null.
 */
package com.elnevia.android.ui.inspector.viewmodels

import android.view.View
import android.widget.ImageView
import com.elnevia.threewordaddressview.ThreeWordAddressLayout

data class SecondStateViewModel(
    var addressBar: View?,
    var buttonsBar: View,
    var star: ImageView,
    var logo: ThreeWordAddressLayout?,
    var onboardingView: View
)
