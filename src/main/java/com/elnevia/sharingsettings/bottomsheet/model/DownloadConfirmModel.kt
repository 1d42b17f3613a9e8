/*
 * Model for CONFIRM_DOWNLOAD: download icon, confirmation prompt, and no and confirm buttons;
 * hasNegativeButton returns true.
 */
package com.elnevia.sharingsettings.bottomsheet.model

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

class DownloadConfirmModel : BottomSheetModel(
  state = BottomSheetState.CONFIRM_DOWNLOAD,
  icon = R.drawable.ic_download_24,
  message = R.string.select_language_prompt,
  negativeText = R.string.no,
  positiveText = R.string.select_language_confirm
)
