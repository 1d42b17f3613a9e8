/*
 * Bundles view references: the address and buttons bars, the selection container, an optional
 * logo, the named-location buttons, the default and add-label views and the star icon. Because
 * these are vars, any of them can be rebound after construction.
 */
package com.elnevia.android.ui.inspector.viewmodels

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elnevia.android.ui.inspector.NamedLocationButtonsViewHolder
import com.elnevia.threewordaddressview.ThreeWordAddressLayout

data class FifthStateViewModel(
    var addressBar: View,
    var buttonsBar: View,
    var selectionViewContainer: View,
    var logo: ThreeWordAddressLayout?,
    var namedLocations: NamedLocationButtonsViewHolder,
    var fourthStateDefaultLabel: View,
    var addLabel: TextView,
    var star: ImageView,
)
