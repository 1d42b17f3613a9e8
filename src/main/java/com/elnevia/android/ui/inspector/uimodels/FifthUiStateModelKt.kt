/*
 * Builds a new FifthUiStateModel from the receiver by assigning each of its eight properties, so
 * later changes to the copy leave the source untouched. JvmName sets the Java facade class name.
 */
@file:JvmName("FifthUiStateModelKt")

package com.elnevia.android.ui.inspector.uimodels

fun FifthUiStateModel.copy(): FifthUiStateModel{
    return FifthUiStateModel().apply {
        isHomeSelected = this@copy.isHomeSelected
        isHomeEnabled = this@copy.isHomeEnabled
        isWorkSelected = this@copy.isWorkSelected
        isWorkEnabled = this@copy.isWorkEnabled
        isCustomSelected = this@copy.isCustomSelected
        // Both models end up referencing the same String, which is immutable, so neither can alter
        // the other's label.
        label = this@copy.label
        isEditLabel = this@copy.isEditLabel
        isStarSelected = this@copy.isStarSelected
    }
}
