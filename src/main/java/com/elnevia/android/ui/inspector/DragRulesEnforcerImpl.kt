/*
 * Fixed drag limits for each bottom sheet state. Both whens cover every state, so there is no
 * fallback branch.
 */
package com.elnevia.android.ui.inspector

import com.elnevia.android.ui.map.bottomsheet.BottomSheetState

class DragRulesEnforcerImpl : DragRulesEnforcer {

    override fun dragTopLimit(bottomSheetState: BottomSheetState): BottomSheetState =
        when (bottomSheetState) {
            // The first and second states form a pair: dragging up from FIRST_STATE stops at
            // SECOND_STATE.
            BottomSheetState.FIRST_STATE -> BottomSheetState.SECOND_STATE
            BottomSheetState.SECOND_STATE -> BottomSheetState.SECOND_STATE
            // The third and fourth states may be dragged up only as far as FIFTH_STATE. The fifth
            // and sixth states map to themselves.
            BottomSheetState.THIRD_STATE -> BottomSheetState.FIFTH_STATE
            BottomSheetState.FOURTH_STATE -> BottomSheetState.FIFTH_STATE
            BottomSheetState.FIFTH_STATE -> BottomSheetState.FIFTH_STATE
            BottomSheetState.SIXTH_STATE -> BottomSheetState.SIXTH_STATE
        }

    override fun dragBottomLimit(bottomSheetState: BottomSheetState): BottomSheetState =
        when (bottomSheetState) {
            BottomSheetState.FIRST_STATE -> BottomSheetState.FIRST_STATE
            // Only SECOND_STATE can be dragged lower, down to FIRST_STATE. Every other state is
            // its own bottom limit.
            BottomSheetState.SECOND_STATE -> BottomSheetState.FIRST_STATE
            BottomSheetState.THIRD_STATE -> BottomSheetState.THIRD_STATE
            BottomSheetState.FOURTH_STATE -> BottomSheetState.FOURTH_STATE
            BottomSheetState.FIFTH_STATE -> BottomSheetState.FIFTH_STATE
            BottomSheetState.SIXTH_STATE -> BottomSheetState.SIXTH_STATE
        }

}
