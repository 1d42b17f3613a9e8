/*
 * Holds mutable selection, enable and label flags as a StateModel. Home and work start enabled,
 * the star starts selected and label starts null. The copy extension duplicates instances field by
 * field.
 */
package com.elnevia.android.ui.inspector.uimodels

import com.elnevia.android.ui.inspector.StateModel

class FifthUiStateModel : StateModel {

    var isHomeSelected: Boolean = false
    var isHomeEnabled: Boolean = true
    var isWorkSelected: Boolean = false
    var isWorkEnabled: Boolean = true
    var isCustomSelected: Boolean = false
    var label: String? = null
    var isEditLabel: Boolean = false
    var isStarSelected: Boolean = true


}
