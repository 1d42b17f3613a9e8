/*
 * Model for OFFLINE: offline icon, failure message, and cancel and retry buttons, the same buttons
 * as NotEnoughStorageModel.
 */
package com.elnevia.sharingsettings.bottomsheet.model

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

class OfflineModel : BottomSheetModel(
  state = BottomSheetState.OFFLINE,
  icon = R.drawable.ic_offline,
  message = R.string.select_language_failed,
  negativeText = R.string.cancel,
  positiveText = R.string.select_language_retry
)
