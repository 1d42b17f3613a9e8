/*
 * Implements the first inspector state. It holds the address bar, the buttons bar and the star in
 * a FirstStateViewModel, takes computedHeight from the two bar heights and shows the gripper.
 * Enabling it clears the star, shows the red logo and marks the location as not saved. bindView
 * and setAlpha are empty, so model updates and alpha changes leave this state's views as they are.
 */
package com.elnevia.android.ui.inspector.states

import android.view.View
import android.widget.ImageView

import com.elnevia.android.R
import com.elnevia.android.ui.inspector.StateModel
import com.elnevia.android.ui.inspector.uimodels.EmptyStateModel
import com.elnevia.android.ui.inspector.viewmodels.FirstStateViewModel
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState

open class FirstState(view: View) : AbstractState(view) {
    override var label: String? = null
    override var bottomSheetState = BottomSheetState.FIRST_STATE
    override var stateModel: StateModel = EmptyStateModel()

    private lateinit var viewModel: FirstStateViewModel

    init {
        val addressBar = view.findViewById<View>(R.id.first_view)!!
        val buttonsBar = view.findViewById<View>(R.id.second_view)!!
        val star = view.findViewById<ImageView>(R.id.iv_favorite)!!

        viewModel = FirstStateViewModel(
            addressBar,
            buttonsBar,
            star,
            threeWordAddressLayout
        )
        computedHeight = (
            viewModel.addressBar.height +
                    viewModel.buttonsBar.height
        )
        // The gripper is made visible at construction and is not changed again in this class.
        gripper?.visibility = View.VISIBLE
    }

    override fun setEnabled(isEnabled: Boolean, isLocked: Boolean) {
        val visibility = if (isEnabled) View.VISIBLE else View.GONE
        viewModel.addressBar.visibility = visibility
        viewModel.buttonsBar.visibility = visibility
        if (isEnabled) {
            viewModel.star.isSelected = false
            viewModel.logo?.setImageResource(R.drawable.ic_address_slashes_red)
            isSavedLocation = false
        }
        // super.setEnabled runs after the local changes here, whereas FifthState and FourthState
        // call it first.
        super.setEnabled(isEnabled, isLocked)
    }

    override fun bindView(stateModel: StateModel) {}

    override fun setAlpha(alpha: Float) {}
}
