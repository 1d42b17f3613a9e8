/*
 * Model for RESTART_APP: restart message and an OK button; R.string.empty as negativeText makes
 * hasNegativeButton false.
 */
package com.elnevia.sharingsettings.bottomsheet.model

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

class RestartAppModel : BottomSheetModel(
  state = BottomSheetState.RESTART_APP,
  icon = R.drawable.ic_globe,
  message = R.string.select_language_restart_app,
  negativeText = R.string.empty,
  positiveText = R.string.ok
)
