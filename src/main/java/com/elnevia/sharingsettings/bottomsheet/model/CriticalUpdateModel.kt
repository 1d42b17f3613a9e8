/*
 * Model for CRITICAL_UPDATE: globe icon, critical-update message, revert and update buttons; a
 * negative button exists.
 */
package com.elnevia.sharingsettings.bottomsheet.model

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

class CriticalUpdateModel : BottomSheetModel(
  state = BottomSheetState.CRITICAL_UPDATE,
  icon = R.drawable.ic_globe,
  message = R.string.select_language_critical_update,
  negativeText = R.string.select_language_revert,
  positiveText = R.string.select_language_update
)
