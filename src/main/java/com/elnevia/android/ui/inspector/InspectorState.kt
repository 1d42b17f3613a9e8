/*
 * Contract for an inspector view. Its model, flags, bottom sheet state, height and label are read
 * and written as properties. Enabling, alpha, pin lock and highlighting are set through methods.
 */
package com.elnevia.android.ui.inspector

import android.graphics.drawable.Drawable

import com.elnevia.android.ui.map.bottomsheet.BottomSheetState

interface InspectorState {

    var isRomanized: Boolean

    var stateModel: StateModel

    var isPendingState: Boolean

    var isSavedLocation: Boolean

    fun setEnabled(isEnabled: Boolean, isLocked: Boolean)

    fun setAlpha(alpha: Float)

    fun setPinLocked(isLocked: Boolean)

    fun setThreeWordAddressHighlighted(isHighlighted: Boolean, previousDrawable: Drawable)

    var bottomSheetState: BottomSheetState

    var height: Int

    var label: String?

    fun bindView(stateModel: StateModel)
}
