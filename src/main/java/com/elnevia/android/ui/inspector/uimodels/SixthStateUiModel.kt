/*
 * Holds mutable selection and enable flags like FifthUiStateModel, without the label fields.
 * Defaults are home and work enabled, nothing selected and the star selected.
 */
package com.elnevia.android.ui.inspector.uimodels

import com.elnevia.android.ui.inspector.StateModel

class SixthStateUiModel : StateModel {

    var isHomeSelected: Boolean = false
    var isHomeEnabled: Boolean = true
    var isWorkSelected: Boolean = false
    var isWorkEnabled: Boolean = true
    var isCustomSelected: Boolean = false
    var isStarSelected: Boolean = true


}
