/*
 * Manages six inspector states that share one bottom sheet view, and drives a multiple-position
 * sheet controller to match. Switching states disables and hides the old current and pending
 * states. It then shows the new one, moves the sheet to its height, and sets drag and snap limits
 * from the drag rules. While dragging, the current and pending states crossfade by distance.
 * Snapping onto the pending height promotes it to current, and pin lock changes go to whichever
 * state is current.
 */
package com.elnevia.android.ui.inspector

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import com.zenrevan.multiplepositionsbottomsheet.MultiplePositionControllerListener
import com.zenrevan.multiplepositionsbottomsheet.MultiplePositionsController
import com.elnevia.android.ui.inspector.states.FifthState
import com.elnevia.android.ui.inspector.states.FirstState
import com.elnevia.android.ui.inspector.states.FourthState
import com.elnevia.android.ui.inspector.states.PendingState
import com.elnevia.android.ui.inspector.states.SecondState
import com.elnevia.android.ui.inspector.states.SixthState
import com.elnevia.android.ui.inspector.states.ThirdState
import com.elnevia.android.ui.inspector.uimodels.FifthUiStateModel
import com.elnevia.android.ui.inspector.uimodels.copy
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState
import com.elnevia.android.utils.onboarding.OnboardingTutorialAvailabilityImpl
import com.elnevia.pinhandler.api.PinStateProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs

class InspectorStateControllerImpl(bottomSheet: View, private val pinStateProvider: PinStateProvider) :
    InspectorStateController, MultiplePositionControllerListener {

    private val firstState: FirstState = FirstState(bottomSheet)
    private val secondState: SecondState = SecondState(bottomSheet)
    private val thirdState: ThirdState = ThirdState(bottomSheet)
    private val fourthState: FourthState = FourthState(bottomSheet)
    private val fifthState: FifthState = FifthState(bottomSheet)
    private val sixthState: SixthState = SixthState(bottomSheet)

    /**
     * Null until the first switch; every drag, snap and pin update is ignored while it is null.
     */
    var currentState: InspectorState? = null
    /**
     * Target of the drag crossfade; it stays referenced after a switch hides it.
     */
    var pendingState: PendingState? = null
    private val dragRulesEnforcer: DragRulesEnforcerImpl = DragRulesEnforcerImpl()
    private var onInspectorHeightChangedListener: InspectorHeightChangedListener? = null

    override var mpc: MultiplePositionsController? = null
        set(newValue) {
            // Registers this object so the new controller's height, drag and snap callbacks reach
            // it.
            newValue?.multiplePositionControllerListener = this
            field = newValue
        }

    override var isRomanized: Boolean = false
        set(newValue) {
            field = newValue
            firstState.isRomanized = newValue
            secondState.isRomanized = newValue
            thirdState.isRomanized = newValue
            fourthState.isRomanized = newValue
            fifthState.isRomanized = newValue
            sixthState.isRomanized = newValue
        }

    var lastHeight: Int = 0

    init {
        mpc?.multiplePositionControllerListener = this
        // Pin lock values are applied on the main thread to the state current at emission time,
        // and dropped when none is current.
        pinStateProvider.pinStateSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .subscribe { pinLocked -> currentState?.setPinLocked(pinLocked) }
    }

    override fun setOnInspectorDragListener(onInspectorHeightChangedListener: InspectorHeightChangedListener) {
        this.onInspectorHeightChangedListener = onInspectorHeightChangedListener
    }

    override fun setInspectorState(
        bottomSheetState: BottomSheetState,
        animated: Boolean,
        animatorListener: Animator.AnimatorListener?
    ) {
        // Reselecting the first state while it is current does nothing, so no repositioning or
        // limit reset happens.
        if (BottomSheetState.FIRST_STATE == bottomSheetState && BottomSheetState.FIRST_STATE == currentState?.bottomSheetState) return
        switchState(animated, animatorListener, stateTranslator(bottomSheetState))
    }

    override fun setInspectorPendingState(
        bottomSheetState: BottomSheetState,
        isVisible: Boolean
    ) {
        // When onboarding is unavailable, a pending second state is refused and any earlier
        // pendingState is kept.
        if (BottomSheetState.SECOND_STATE == bottomSheetState && !OnboardingTutorialAvailabilityImpl().isOnboardingAvailable())
            return
        pendingState = PendingState(stateTranslator(bottomSheetState), isVisible)
        pendingState?.state?.isPendingState = true
        pendingState?.state?.setEnabled(true, this.pinStateProvider.isPinLocked())
        // The pending state is enabled either way, but it is only seen when isVisible is true.
        pendingState?.state?.setAlpha(if (isVisible) 1.0f else 0.0f)
    }

    override fun animateInspectorOnFirstDismiss(dimension: Int) {
        val state = currentState ?: return
        when (state.bottomSheetState) {
            // Only the first, third and fourth states bounce.
            BottomSheetState.FIRST_STATE, BottomSheetState.FOURTH_STATE, BottomSheetState.THIRD_STATE -> animateJump(dimension)
            else -> Unit
        }
    }

    /**
     * Raises the sheet and then returns it, e.g. state height 300 and area 80 move to 380, then
     * back to 300 when that animation ends.
     */
    private fun animateJump(protectedAreaHeight: Int) {
        val initialHeight = currentState?.height ?: 0
        val height = initialHeight + protectedAreaHeight
        mpc?.positionTo(height, true, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mpc?.positionTo(initialHeight, true, null)
            }
        })
    }

    /**
     * The exhaustive when maps each sheet state to the single instance built in the constructor.
     */
    private fun stateTranslator(from: BottomSheetState): InspectorState = run {
        when (from) {
            BottomSheetState.FIRST_STATE -> firstState
            BottomSheetState.SECOND_STATE -> secondState
            BottomSheetState.THIRD_STATE -> thirdState
            BottomSheetState.FOURTH_STATE -> fourthState
            BottomSheetState.FIFTH_STATE -> fifthState
            BottomSheetState.SIXTH_STATE -> sixthState
        }
    }

    // Helpers

    private fun switchState(
        animated: Boolean,
        animatorListener: Animator.AnimatorListener?,
        newState: InspectorState
    ) {
        // Old states are hidden before the new one is enabled, so a switch to the current state
        // disables and then re-enables it.
        currentState?.setEnabled(false, this.pinStateProvider.isPinLocked())
        currentState?.setAlpha(0.0f)
        pendingState?.state?.setEnabled(false, this.pinStateProvider.isPinLocked())
        pendingState?.state?.setAlpha(0.0f)

        newState.isPendingState = false
        newState.setEnabled(true, this.pinStateProvider.isPinLocked())
        newState.setAlpha(1.0f)
        currentState = newState
        mpc?.positionTo(newState.height, animated, animatorListener)


        // Drag limits are given as states and turned into pixel heights, so the snap list holds
        // just the bottom and top heights.
        val minDragLimit = dragRulesEnforcer.dragBottomLimit(newState.bottomSheetState)
        val maxDragLimit = dragRulesEnforcer.dragTopLimit(newState.bottomSheetState)

        mpc?.minLimit = stateTranslator(minDragLimit).height
        mpc?.maxLimit = stateTranslator(maxDragLimit).height
        mpc?.snapLimits?.clear()
        if (mpc != null) {
            mpc?.snapLimits?.add(mpc!!.minLimit)
            mpc?.snapLimits?.add(mpc!!.maxLimit)
        }

        Log.d("InspectorState", "Min limit: ${mpc?.minLimit} max limit: ${mpc?.maxLimit}")
    }

    override fun onHeightChanged(newValue: Int, fromDrag: Boolean) {
        onInspectorHeightChangedListener?.onHeightChanged(newValue, fromDrag)
    }

    /**
     * lastHeight is kept even when no crossfade runs.
     */
    override fun onDrag(height: Int) {
        lastHeight = height
        if (currentState == null || pendingState == null) return

        // Crossfade fraction example: current 200, pending 500, drag to 350 gives 150/300, so both
        // alphas are 0.5. Equal heights return early to avoid dividing by zero.
        val pendingDiff = abs(currentState!!.height - pendingState!!.state.height)
        if (pendingDiff == 0) return
        val currentStateDiff = abs(currentState!!.height - height)
        currentState?.setAlpha((1 - (currentStateDiff.toFloat() / pendingDiff)))
        pendingState?.state?.setAlpha((currentStateDiff.toFloat() / pendingDiff))
    }

    override fun onSnap(snapValue: Int) {
        val pendingStateFromController = pendingState ?: return

        // Inside run, this is the pending state, while setInspectorState is the controller's
        // method and makes that state current.
        pendingStateFromController.state?.run {
            if (snapValue == pendingStateFromController.state.height) {
                // The model is copied before the switch and bound to the new current state after
                // it; the return skips the snap-back branch.
                val stateModel = copyStateModel()
                setInspectorState(this.bottomSheetState, false, null)
                setStateModel(stateModel)
                return
            }
        }

        // Snapping back onto the current height reapplies it and rebuilds the pending state with
        // its earlier visibility, since the switch had hidden it.
        currentState?.run {
            if (snapValue == currentState!!.height) {
                setInspectorState(this.bottomSheetState, false, null)
                setInspectorPendingState(pendingState!!.state.bottomSheetState, pendingState!!.isVisible)
            }
        }
    }

    /**
     * Binding happens only when the pending state is the fifth state and a copy exists;
     * currentState is by then that promoted state.
     */
    private fun setStateModel(stateModel: FifthUiStateModel?) {
        pendingState!!.let {
            when {
                it.state.bottomSheetState == BottomSheetState.FIFTH_STATE && stateModel != null -> {
                    currentState?.bindView(stateModel)
                }
            }
        }
    }

    /**
     * Only a FifthUiStateModel is copied; any other model, or no pending state, yields null.
     */
    private fun copyStateModel(): FifthUiStateModel? {
        pendingState?.let {
            val stateModel = it.state.stateModel
            return when (stateModel) {
                is FifthUiStateModel -> stateModel.copy()
                else -> null
            }
        } ?: return null
    }
}
