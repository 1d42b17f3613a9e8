/*
 * Contract for moving the inspector between bottom sheet states, with optional animation and an
 * animator listener. It also sets pending states, reports height changes to a listener and
 * animates on the first dismiss.
 */
package com.elnevia.android.ui.inspector

import android.animation.Animator

import com.zenrevan.multiplepositionsbottomsheet.MultiplePositionsController
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState

interface InspectorStateController {

    var isRomanized: Boolean

    /**
     * This is nullable, so code using it must allow for no controller being set.
     */
    var mpc: MultiplePositionsController?

    fun setInspectorState(
        bottomSheetState: BottomSheetState,
        animated: Boolean,
        animatorListener: Animator.AnimatorListener?
    )

    fun setInspectorPendingState(bottomSheetState: BottomSheetState, isVisible: Boolean)

    fun setOnInspectorDragListener(onInspectorHeightChangedListener: InspectorHeightChangedListener)

    fun animateInspectorOnFirstDismiss(dimension: Int)
}
