/*
 * Model for NOT_ENOUGH_STORAGE: offline icon, storage error message, and cancel and retry buttons;
 * a negative button exists.
 */
package com.elnevia.sharingsettings.bottomsheet.model

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

class NotEnoughStorageModel : BottomSheetModel(
  state = BottomSheetState.NOT_ENOUGH_STORAGE,
  icon = R.drawable.ic_offline,
  message = R.string.select_language_error_not_enough_storage,
  negativeText = R.string.cancel,
  positiveText = R.string.select_language_retry
)
