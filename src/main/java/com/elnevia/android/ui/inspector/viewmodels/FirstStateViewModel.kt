/*
 * Bundles the address bar, buttons bar, star icon and a nullable logo layout as reassignable view
 * references.
 */
package com.elnevia.android.ui.inspector.viewmodels

import android.view.View
import android.widget.ImageView

import com.elnevia.threewordaddressview.ThreeWordAddressLayout

data class FirstStateViewModel(
    var addressBar: View,
    var buttonsBar: View,
    var star: ImageView,
    var logo: ThreeWordAddressLayout?
)
