/*
 * Drives the third bottom-sheet state, shown for a saved location. The constructor collects the
 * bottom buttons, star and the default top button with its icons, text and wrapping layout into a
 * ThirdStateViewModel. It sums the heights of the address bar, buttons bar and top-button layout.
 * setEnabled shows or hides these views and, when enabled, marks the star selected, uses the blue
 * logo, resets the top button's look and sets isSavedLocation. setPinLocked and setAlpha adjust
 * only the logo and the top-button layout.
 */
package com.elnevia.android.ui.inspector.states

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elnevia.android.R
import com.elnevia.android.ui.inspector.StateModel
import com.elnevia.android.ui.inspector.uimodels.EmptyStateModel
import com.elnevia.android.ui.inspector.viewmodels.ThirdStateViewModel
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState

class ThirdState(view: View) : AbstractState(view) {

    /**
     * Pass through variables
     */
    override var bottomSheetState = BottomSheetState.THIRD_STATE
    override var label: String? = ""
    override var stateModel: StateModel = EmptyStateModel()


    /**
     * UI variables
     */
    private var viewModel: ThirdStateViewModel

    override fun setEnabled(isEnabled: Boolean, isLocked: Boolean) {
        super.setEnabled(isEnabled, isLocked)
        val addressBarVisibility = if (isEnabled) View.VISIBLE else View.GONE
        viewModel.addressBar?.visibility = addressBarVisibility
        viewModel.buttonsBar.visibility = addressBarVisibility
        viewModel.topButton.visibility = addressBarVisibility
        gripper?.visibility = View.VISIBLE
        if (isEnabled) {
            // The star, top-button and isSavedLocation updates run only when enabling; disabling
            // leaves them as they were.
            viewModel.star.isSelected = true
            viewModel.logo?.setImageResource(R.drawable.ic_address_slashes_blue)
            viewModel.topButtonStartIcon.visibility = View.GONE
            viewModel.topButtonEndIcon.setSelected(false)
            viewModel.topButton.setSelected(false)
            viewModel.topButtonText.setSelected(false)
            viewModel.topButtonText.setText(R.string.map_inspector_save_alt)
            isSavedLocation = true
        }
    }

    override fun setPinLocked(isLocked: Boolean) {
        // Locking leaves the logo to setSlashesLocked; only unlocking puts the blue logo back.
        setSlashesLocked(isLocked)
        if (!isLocked) {
            viewModel.logo?.setImageResource(R.drawable.ic_address_slashes_blue)
        }
    }

    /**
     * Only the top-button layout fades; the address and button bars keep their alpha.
     */
    override fun setAlpha(alpha: Float) {
        viewModel.topButtonLayout.alpha = alpha
    }

    init {
        val bottomButtonsBar = view.findViewById<View>(R.id.second_view)!!
        val star = view.findViewById<ImageView>(R.id.iv_favorite)!!
        val topButton = view.findViewById<View>(R.id.named_location_default_top_button)!!
        val topButtonLayout = view.findViewById<View>(R.id.named_location_whole_layout)!!
        val topButtonStartIcon = view.findViewById<ImageView>(R.id.default_label_icon)!!
        val topButtonText = view.findViewById<TextView>(R.id.default_label)!!
        val topButtonEndIcon = view.findViewById<ImageView>(R.id.default_label_edit_icon)!!
        // The gripper is made visible at construction, and again on every setEnabled.
        gripper?.visibility = View.VISIBLE
        viewModel = ThirdStateViewModel(
            addressBar,
            bottomButtonsBar,
            star,
            threeWordAddressLayout,
            topButton,
            topButtonStartIcon,
            topButtonText,
            topButtonEndIcon,
            topButtonLayout
        )
        // The total is the address bar height (0 when it is null) plus the buttons bar and the
        // top-button layout, all read at construction.
        computedHeight = (viewModel.addressBar?.height
            ?: 0) + viewModel.buttonsBar.height + viewModel.topButtonLayout.height
    }
}
