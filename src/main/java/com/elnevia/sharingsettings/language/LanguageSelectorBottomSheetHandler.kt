/*
 * Turns the bottom sheet's button presses into actions on the language screen. The base
 * BottomSheetHandler owns the binding and the list of sheet states, and this subclass fills that
 * list. Each positive or negative click for the current state becomes a single call on the
 * interactions object, which in LanguageSelector is the activity.
 */
package com.elnevia.sharingsettings.language

import com.elnevia.sharingsettings.bottomsheet.BottomSheetHandler
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState
import com.elnevia.sharingsettings.bottomsheet.model.DownloadConfirmModel
import com.elnevia.sharingsettings.bottomsheet.model.NotEnoughStorageModel
import com.elnevia.sharingsettings.bottomsheet.model.OfflineModel
import com.elnevia.sharingsettings.bottomsheet.model.RestartAppModel
import com.elnevia.sharingsettings.bottomsheet.model.UnknownErrorModel
import com.elnevia.sharingsettings.databinding.BottomSheetContentBinding

class LanguageSelectorBottomSheetHandler(
    private val interactions: LanguageSelectorBottomSheetInteractions,
    bottomSheetContentBinding: BottomSheetContentBinding
) : BottomSheetHandler(bottomSheetContentBinding) {

    /**
     * Registers the five sheet contents this screen can show, one for each state handled in the
     * click methods below.
     */
    init {
        stateList.add(DownloadConfirmModel())
        stateList.add(OfflineModel())
        stateList.add(NotEnoughStorageModel())
        stateList.add(UnknownErrorModel())
        stateList.add(RestartAppModel())
    }

    /**
     * The offline, low-storage and unknown-error states share one retry path, and any other state
     * does nothing.
     */
    override fun onPositiveButtonClick(state: BottomSheetState) {
        when (state) {
            BottomSheetState.CONFIRM_DOWNLOAD -> interactions.confirmDownload()
            BottomSheetState.OFFLINE -> interactions.retryStartDownload()
            BottomSheetState.NOT_ENOUGH_STORAGE -> interactions.retryStartDownload()
            BottomSheetState.UNKNOWN_ERROR -> interactions.retryStartDownload()
            BottomSheetState.RESTART_APP -> interactions.restartApp()
            else -> {}
        }
    }

    /**
     * The confirmation and all three error states cancel the download. RESTART_APP has no negative
     * action, so that button does nothing there.
     */
    override fun onNegativeButtonClick(state: BottomSheetState) {
        when (state) {
            BottomSheetState.CONFIRM_DOWNLOAD -> interactions.cancelDownload()
            BottomSheetState.OFFLINE -> interactions.cancelDownload()
            BottomSheetState.NOT_ENOUGH_STORAGE -> interactions.cancelDownload()
            BottomSheetState.UNKNOWN_ERROR -> interactions.cancelDownload()
            else -> {}
        }
    }
}
