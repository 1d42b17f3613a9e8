/*
 * Model for NEW_FEATURES: reuses the non-critical update message, but because negativeText is
 * R.string.empty, hasNegativeButton returns false.
 */
package com.elnevia.sharingsettings.bottomsheet.model

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

class NewFeaturesModel : BottomSheetModel(
  state = BottomSheetState.NEW_FEATURES,
  icon = R.drawable.ic_globe,
  message = R.string.select_language_non_critical_update,
  negativeText = R.string.empty,
  positiveText = R.string.select_language_update
)
