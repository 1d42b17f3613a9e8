/*
 * Click handlers for a bottom sheet's two buttons, each given a BottomSheetState.
 */
package com.elnevia.sharingsettings.bottomsheet

interface BottomSheetButtonsCallback {
  fun onNegativeButtonClick(state: BottomSheetState)
  fun onPositiveButtonClick(state: BottomSheetState)
}
