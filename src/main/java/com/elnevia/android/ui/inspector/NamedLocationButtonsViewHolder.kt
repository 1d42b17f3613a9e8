/*
 * Looks up each view of the named-location button row once, from a root view that must already be
 * inflated. Every field is nullable, so a layout without a given id yields null. Callers such as
 * the controller therefore reach each view through safe calls.
 */
package com.elnevia.android.ui.inspector

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnevia.android.R

class NamedLocationButtonsViewHolder(
        root: View) {

    val homeButton: View? = root.findViewById(R.id.home_button)
    val homeIcon: ImageView? = root.findViewById(R.id.home_icon)
    val homeLabel: TextView? = root.findViewById(R.id.home_label)
    val workButton: View? = root.findViewById(R.id.work_button)
    val workIcon: ImageView? = root.findViewById(R.id.work_icon)
    val workLabel: TextView? = root.findViewById(R.id.work_label)
    val customButton: View? = root.findViewById(R.id.custom_button)
    val customLabel: TextView? = root.findViewById(R.id.custom_label)
    val customLabelInput: CustomNameEditText? = root.findViewById(R.id.custom_label_input)
    val customIcon: ImageView? = root.findViewById(R.id.custom_icon)
    val bottomButtons: ConstraintLayout? = root.findViewById(R.id.bottom_buttons)
}
