/*
 * Immutable label and icon pair, with data-class equality, used as a StateModel.
 */
package com.elnevia.android.ui.inspector.uimodels

import com.elnevia.android.ui.inspector.StateModel

data class FourthUiStateModel(
    val label: String,
    val icon: Int
    ): StateModel
