/*
 * Maps a bottom sheet state to the farthest state a drag may reach, upward and downward.
 */
package com.elnevia.android.ui.inspector

import com.elnevia.android.ui.map.bottomsheet.BottomSheetState

interface DragRulesEnforcer {

    fun dragTopLimit(bottomSheetState: BottomSheetState): BottomSheetState

    fun dragBottomLimit(bottomSheetState: BottomSheetState): BottomSheetState
}
