/*
 * Model for UNKNOWN_ERROR: error icon, unknown-error message, and cancel and retry buttons;
 * hasNegativeButton returns true.
 */
package com.elnevia.sharingsettings.bottomsheet.model

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

class UnknownErrorModel : BottomSheetModel(
  state = BottomSheetState.UNKNOWN_ERROR,
  icon = R.drawable.ic_error,
  message = R.string.select_language_error_unknown,
  negativeText = R.string.cancel,
  positiveText = R.string.select_language_retry
)
