package com.elnevia.android.ui.map.bottomsheet;

/**
 * Represents the different possible states of a bottom sheet in the application.
 */
public enum BottomSheetState {
    /**
     * Ordinals follow declaration order, so FIRST_STATE is 0 and SIXTH_STATE is 5.
     */
    FIRST_STATE,
    SECOND_STATE,
    THIRD_STATE,
    FOURTH_STATE,
    FIFTH_STATE,
    SIXTH_STATE
}
