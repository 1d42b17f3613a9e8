/*
 * Implements the fourth inspector state, built on a ThirdStateViewModel that adds a top button
 * layout with a start icon, text and end icon. Enabling it gives every part the selected look,
 * shows the green logo and marks the location as saved; disabling it only hides the views.
 * bindView copies the icon and label from a FourthUiStateModel, and setAlpha fades only the top
 * button layout. setPinLocked restores the green logo when the pin is unlocked.
 */
package com.elnevia.android.ui.inspector.states

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elnevia.android.R
import com.elnevia.android.ui.inspector.StateModel
import com.elnevia.android.ui.inspector.uimodels.EmptyStateModel
import com.elnevia.android.ui.inspector.uimodels.FourthUiStateModel
import com.elnevia.android.ui.inspector.viewmodels.ThirdStateViewModel
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState

class FourthState(view: View) : AbstractState(view) {

    override var label: String? = null
    override var bottomSheetState = BottomSheetState.FOURTH_STATE
    override var stateModel: StateModel = EmptyStateModel()

    private lateinit var viewModel: ThirdStateViewModel

    init {
        val addressBar = view.findViewById<View>(R.id.first_view)!!
        val buttonsBar = view.findViewById<View>(R.id.second_view)!!
        val star = view.findViewById<ImageView>(R.id.iv_favorite)!!
        val topButton = view.findViewById<View>(R.id.named_location_default_top_button)!!
        val topButtonLayout = view.findViewById<View>(R.id.named_location_whole_layout)!!
        val topButtonStartIcon = view.findViewById<ImageView>(R.id.default_label_icon)!!
        val topButtonText = view.findViewById<TextView>(R.id.default_label)!!
        val topButtonEndIcon = view.findViewById<ImageView>(R.id.default_label_edit_icon)!!

        gripper?.visibility = View.VISIBLE
        viewModel = ThirdStateViewModel(
            addressBar,
            buttonsBar,
            star,
            threeWordAddressLayout,
            topButton,
            topButtonStartIcon,
            topButtonText,
            topButtonEndIcon,
            topButtonLayout
        )
        // addressBar is nullable in ThirdStateViewModel, so a missing bar counts as 0 in the
        // height sum.
        computedHeight = (
            (viewModel.addressBar?.height ?: 0) +
                    viewModel.buttonsBar.height +
                    viewModel.topButtonLayout.height
        )
    }

    override fun setEnabled(isEnabled: Boolean, isLocked: Boolean) {
        super.setEnabled(isEnabled, isLocked)
        val visibility = if (isEnabled) View.VISIBLE else View.GONE
        viewModel.addressBar?.visibility = visibility
        viewModel.buttonsBar.visibility = visibility
        viewModel.topButton.visibility = visibility
        // The gripper stays visible whether the state is enabled or not.
        gripper?.visibility = View.VISIBLE
        // On disable, the selected flags set here are left as they are; the next enable sets them
        // again.
        if (isEnabled) {
            viewModel.star.isSelected = true
            viewModel.logo?.setImageResource(R.drawable.ic_address_slashes_green)
            viewModel.topButtonStartIcon.visibility = View.VISIBLE
            viewModel.topButtonStartIcon.isSelected = true
            viewModel.topButtonEndIcon.isSelected = true
            viewModel.topButton.isSelected = true
            viewModel.topButtonText.isSelected = true
            isSavedLocation = true
        }
    }

    override fun bindView(stateModel: StateModel) {
        // Models of any other type are ignored, leaving the previous icon and text in place.
        if (stateModel !is FourthUiStateModel) {
            return
        }
        this.stateModel = stateModel
        viewModel.topButtonStartIcon.setImageResource(stateModel.icon)
        viewModel.topButtonText.text = stateModel.label
        // The label property mirrors the bound model's label, so it stays in step with the text
        // shown on the top button.
        label = stateModel.label
    }

    override fun setAlpha(alpha: Float) {
        viewModel.topButtonLayout.alpha = alpha
    }

    override fun setPinLocked(isLocked: Boolean) {
        setSlashesLocked(isLocked)
        // The green logo is restored only on unlock; when the pin is locked, only setSlashesLocked
        // runs.
        if (!isLocked) {
            viewModel.logo?.setImageResource(R.drawable.ic_address_slashes_green)
        }
    }
}
