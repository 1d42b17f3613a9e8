/*
 * Turns taps on the startup bottom sheet's buttons into calls on StartupBottomSheetInteractions,
 * choosing the call from the BottomSheetState the button belongs to. At construction it adds six
 * state models to the inherited stateList.
 */
package com.elnevia.sharingsettings.startup

import com.elnevia.sharingsettings.bottomsheet.BottomSheetHandler
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState
import com.elnevia.sharingsettings.bottomsheet.model.CriticalUpdateModel
import com.elnevia.sharingsettings.bottomsheet.model.NewFeaturesModel
import com.elnevia.sharingsettings.bottomsheet.model.NonCriticalUpdateModel
import com.elnevia.sharingsettings.bottomsheet.model.NotEnoughStorageModel
import com.elnevia.sharingsettings.bottomsheet.model.OfflineModel
import com.elnevia.sharingsettings.bottomsheet.model.UnknownErrorModel
import com.elnevia.sharingsettings.databinding.BottomSheetContentBinding

class StartupBottomSheetHandler(
    private val interactions: StartupBottomSheetInteractions,
    bottomSheetContentBinding: BottomSheetContentBinding
) : BottomSheetHandler(bottomSheetContentBinding) {

    /**
     * Registers one model each for critical update, non-critical update, new features, offline,
     * not enough storage and unknown error.
     */
    init {
        stateList.add(CriticalUpdateModel())
        stateList.add(NonCriticalUpdateModel())
        stateList.add(NewFeaturesModel())
        stateList.add(OfflineModel())
        stateList.add(NotEnoughStorageModel())
        stateList.add(UnknownErrorModel())
    }

    /**
     * Both update prompts lead to updateLanguages, new features to updateNewFeatures, and the
     * three error states to retryStartDownload. In StartupActivity all three of these start the
     * same downloadUpdatedPacks observation.
     */
    override fun onPositiveButtonClick(state: BottomSheetState) {
        when (state) {
            BottomSheetState.CRITICAL_UPDATE,
            BottomSheetState.NON_CRITICAL_UPDATE ->
                interactions.updateLanguages()
            BottomSheetState.NEW_FEATURES ->
                interactions.updateNewFeatures()
            BottomSheetState.OFFLINE,
            BottomSheetState.NOT_ENOUGH_STORAGE,
            BottomSheetState.UNKNOWN_ERROR ->
                interactions.retryStartDownload()
            else -> {
                // other states need no action
            }
        }
    }

    /**
     * The negative button depends on the kind of update: a critical update reverts to the default
     * language, while a non-critical one is ignored. NEW_FEATURES has no negative action, and the
     * error states cancel the download.
     */
    override fun onNegativeButtonClick(state: BottomSheetState) {
        when (state) {
            BottomSheetState.CRITICAL_UPDATE -> interactions.revertToDefaultLanguage()
            BottomSheetState.NON_CRITICAL_UPDATE -> interactions.ignoreUpdate()
            BottomSheetState.OFFLINE,
            BottomSheetState.NOT_ENOUGH_STORAGE,
            BottomSheetState.UNKNOWN_ERROR -> interactions.cancelDownload()
            else -> {
                // other states need no action
            }
        }
    }
}
