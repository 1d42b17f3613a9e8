/*
 * Sets up the second bottom-sheet state of the inspector. The constructor finds the main view,
 * buttons bar, favourite star and onboarding layout inside the given view. It wraps them, together
 * with the inherited address layout, in a SecondStateViewModel and adds up their heights into
 * computedHeight. setEnabled shows or hides those views as one group and resets the star and logo
 * when enabled. bindView and setAlpha do nothing, so no model data is shown in this state.
 */
package com.elnevia.android.ui.inspector.states

import android.view.View
import android.widget.ImageView

import com.elnevia.android.R
import com.elnevia.android.ui.inspector.StateModel
import com.elnevia.android.ui.inspector.uimodels.EmptyStateModel
import com.elnevia.android.ui.inspector.viewmodels.SecondStateViewModel
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState
import com.elnevia.android.utils.onboarding.OnboardingTutorialAvailabilityImpl

class SecondState(view: View) : AbstractState(view) {

    /**
     * Pass through variables
     */
    override var stateModel: StateModel = EmptyStateModel()
    override var bottomSheetState = BottomSheetState.SECOND_STATE
    override var label: String? = null

    /**
     * UI variables
     */
    private var viewModel: SecondStateViewModel

    override fun setEnabled(isEnabled: Boolean, isLocked: Boolean) {
        // GONE rather than INVISIBLE, so hidden bars take up no layout space.
        val visibility = if (isEnabled) View.VISIBLE else View.GONE
        viewModel.addressBar?.visibility = visibility
        viewModel.buttonsBar.visibility = visibility
        viewModel.onboardingView.visibility = visibility
        // The gripper stays visible whether the state is enabled or not.
        gripper?.visibility = View.VISIBLE
        // Cleared on every call, enabled or disabled; ThirdState is where it becomes true.
        isSavedLocation = false
        if (isEnabled) {
            viewModel.star.isSelected = false
            viewModel.logo?.setImageResource(R.drawable.ic_address_slashes_red)
        }
        // The base call comes after the local view changes here, while SixthState and ThirdState
        // call it first.
        super.setEnabled(isEnabled, isLocked)
    }

    override fun setAlpha(alpha: Float) {
        // no effect
    }

    init {
        val mainView = view.findViewById<View>(R.id.first_view)!!
        val bottomButtonsBar = view.findViewById<View>(R.id.second_view)!!
        val star = view.findViewById<ImageView>(R.id.iv_favorite)!!
        val onboardingLayout = view.findViewById<View>(R.id.onboarding_layout_constraint)!!
        viewModel = SecondStateViewModel(mainView, bottomButtonsBar, star, threeWordAddressLayout, onboardingLayout)
        // Heights are read once, at construction, and a view that has not been laid out yet
        // reports 0. With no address bar and a 120 px buttons bar, this gives 0 + 120 = 120.
        computedHeight = (viewModel.addressBar?.height ?: 0) + viewModel.buttonsBar.height
        // Onboarding height is added only when the tutorial is available, so 120 becomes 180 with
        // a 60 px onboarding view.
        if (OnboardingTutorialAvailabilityImpl().isOnboardingAvailable()) {
            computedHeight += viewModel.onboardingView.height
        }
    }

    override fun bindView(stateModel: StateModel) {

    }
}
