/*
 * Model for NON_CRITICAL_UPDATE: same message as NewFeaturesModel, but it adds an ignore button,
 * so hasNegativeButton returns true.
 */
package com.elnevia.sharingsettings.bottomsheet.model

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

class NonCriticalUpdateModel : BottomSheetModel(
  state = BottomSheetState.NON_CRITICAL_UPDATE,
  icon = R.drawable.ic_globe,
  message = R.string.select_language_non_critical_update,
  negativeText = R.string.select_language_ignore,
  positiveText = R.string.select_language_update
)
