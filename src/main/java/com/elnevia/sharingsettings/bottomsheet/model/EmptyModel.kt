/*
 * Model for EMPTY. Every text is R.string.empty, so hasNegativeButton is false. BottomSheetHandler
 * registers it first.
 */
package com.elnevia.sharingsettings.bottomsheet.model

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

class EmptyModel : BottomSheetModel(
  state = BottomSheetState.EMPTY,
  icon = R.drawable.ic_download,
  message = R.string.empty,
  negativeText = R.string.empty,
  positiveText = R.string.empty
)
