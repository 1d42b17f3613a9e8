/*
 * Drives the fifth inspector state of the bottom sheet. It looks up its views once in init,
 * bundles them in a FifthStateViewModel and sums three bar heights into computedHeight. setEnabled
 * shows or hides those views; on disable it clears the home and work flags on the held
 * FifthUiStateModel and sends that model back through bindView, so the buttons show as unselected.
 * bindView keeps the latest FifthUiStateModel and maps its flags to the selected and enabled state
 * of each button, the label texts and the logo drawable. setAlpha cross-fades the selection
 * container against the default label layout.
 */
package com.elnevia.android.ui.inspector.states

import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.TextView

import com.elnevia.android.R
import com.elnevia.android.ui.inspector.NamedLocationButtonsViewHolder
import com.elnevia.android.ui.inspector.StateModel
import com.elnevia.android.ui.inspector.uimodels.EmptyStateModel
import com.elnevia.android.ui.inspector.uimodels.FifthUiStateModel
import com.elnevia.android.ui.inspector.viewmodels.FifthStateViewModel
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState

class FifthState(view: View) : AbstractState(view) {

    override var label: String? = null
    override var bottomSheetState = BottomSheetState.FIFTH_STATE
    override var stateModel: StateModel = EmptyStateModel()

    private lateinit var viewModel: FifthStateViewModel

    init {
        // Each lookup uses !!, so construction throws a NullPointerException if the passed layout
        // lacks any of these ids.
        val addressBar = view.findViewById<View>(R.id.first_view)!!
        val buttonsBar = view.findViewById<View>(R.id.second_view)!!
        val selectionViewContainer = view.findViewById<View>(R.id.named_location_buttons_layout)!!
        val fourthStateDefaultLabel = view.findViewById<View>(R.id.named_location_whole_layout)!!
        val namedLocationButtonViews = NamedLocationButtonsViewHolder(selectionViewContainer)
        val addLabel = view.findViewById<TextView>(R.id.add_label)!!
        val star = view.findViewById<ImageView>(R.id.iv_favorite)!!

        viewModel = FifthStateViewModel(
            addressBar,
            buttonsBar,
            selectionViewContainer,
            threeWordAddressLayout,
            namedLocationButtonViews,
            fourthStateDefaultLabel,
            addLabel,
            star
        )

        // View.height is 0 until a layout pass has run, so this sum is only meaningful if the
        // passed view has already been measured.
        computedHeight = (
            viewModel.addressBar.height +
                    viewModel.buttonsBar.height +
                    viewModel.selectionViewContainer.height
        )
    }

    override fun setEnabled(isEnabled: Boolean, isLocked: Boolean) {
        super.setEnabled(isEnabled, isLocked)
        val visibility = if (isEnabled) View.VISIBLE else View.GONE
        viewModel.addressBar.visibility = visibility
        viewModel.buttonsBar.visibility = visibility
        viewModel.selectionViewContainer.visibility = visibility
        viewModel.namedLocations.customLabel?.visibility = visibility
        viewModel.namedLocations.bottomButtons?.visibility = visibility
        // The gripper follows isPendingState rather than isEnabled, and INVISIBLE keeps its space
        // in the layout, unlike the GONE used for the bars.
        gripper?.visibility = if (isPendingState) View.VISIBLE else View.INVISIBLE
        if (!isEnabled) {
            // reset selection values and bind it
            (stateModel as? FifthUiStateModel)?.run {
                isHomeSelected = false
                isHomeEnabled = false
                isWorkSelected = false
                isWorkEnabled = false
                // Only the home and work flags are cleared; the custom, star, label and edit flags
                // keep their values. bindView also sets isSavedLocation to true on this path.
                bindView(this)
            }
        } else {
            // The focus event goes to the home button only when it exists.
            viewModel.namedLocations.homeButton?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    override fun bindView(stateModel: StateModel) {
        if (stateModel !is FifthUiStateModel) {
            return
        }
        // The model is stored so that setEnabled can reset it later; input that is not a
        // FifthUiStateModel returns early and leaves the stored model and the views unchanged.
        this.stateModel = stateModel

        isSavedLocation = true
        viewModel.namedLocations.homeButton?.isSelected = stateModel.isHomeSelected
        viewModel.namedLocations.homeIcon?.isSelected = stateModel.isHomeSelected
        viewModel.namedLocations.homeLabel?.isSelected = stateModel.isHomeSelected

        viewModel.namedLocations.workButton?.isSelected = stateModel.isWorkSelected
        viewModel.namedLocations.workIcon?.isSelected = stateModel.isWorkSelected
        viewModel.namedLocations.workLabel?.isSelected = stateModel.isWorkSelected

        // A selected button stays enabled even when its enabled flag is false. For example,
        // isHomeEnabled = false with isHomeSelected = true gives isEnabled = true and
        // getAlpha(true).
        viewModel.namedLocations.homeButton?.isEnabled = stateModel.isHomeEnabled || stateModel.isHomeSelected
        viewModel.namedLocations.homeIcon?.isEnabled = stateModel.isHomeEnabled || stateModel.isHomeSelected
        viewModel.namedLocations.homeIcon?.alpha = getAlpha(stateModel.isHomeEnabled || stateModel.isHomeSelected)
        viewModel.namedLocations.homeLabel?.isEnabled = stateModel.isHomeEnabled || stateModel.isHomeSelected

        viewModel.namedLocations.workButton?.isEnabled = stateModel.isWorkEnabled || stateModel.isWorkSelected
        viewModel.namedLocations.workIcon?.isEnabled = stateModel.isWorkEnabled || stateModel.isWorkSelected
        viewModel.namedLocations.workIcon?.alpha = getAlpha(stateModel.isWorkEnabled || stateModel.isWorkSelected)
        viewModel.namedLocations.workLabel?.isEnabled = stateModel.isWorkEnabled || stateModel.isWorkSelected

        viewModel.namedLocations.customButton?.isSelected = stateModel.isCustomSelected
        viewModel.namedLocations.customIcon?.isSelected = stateModel.isCustomSelected
        viewModel.namedLocations.customLabel?.isSelected = stateModel.isCustomSelected

        // TextUtils.isEmpty is true for both null and "", so either case falls back to the
        // save-custom string. The content description then copies whatever text the label ends up
        // showing.
        if (!TextUtils.isEmpty(stateModel.label)) {
            viewModel.namedLocations.customLabel?.text = stateModel.label
            viewModel.namedLocations.customButton?.contentDescription = stateModel.label
        } else {
            viewModel.namedLocations.customLabel?.setText(R.string.map_inspector_save_custom)
            viewModel.namedLocations.customButton?.contentDescription =
                viewModel.namedLocations.customLabel?.text
        }

        if (stateModel.isEditLabel) {
            viewModel.addLabel.setText(R.string.acc_edit_label_3wa)
        } else {
            viewModel.addLabel.setText(R.string.map_inspector_save_alt)
        }

        viewModel.star.isSelected = stateModel.isStarSelected
        viewModel.logo?.setImageResource(getImageResource(stateModel))
    }

    @DrawableRes
    private fun getImageResource(stateModel: FifthUiStateModel): Int {
        // Any selected named location (home, work or custom) gives the green drawable; with none
        // selected the drawable is blue.
        return when {
            stateModel.isHomeSelected || stateModel.isWorkSelected || stateModel.isCustomSelected ->
                R.drawable.ic_address_slashes_green
            else -> R.drawable.ic_address_slashes_blue
        }
    }

    /**
     * The two alphas always sum to 1; for example, 0.25 gives the container 0.25 and the default
     * label 0.75.
     */
    override fun setAlpha(alpha: Float) {
        viewModel.selectionViewContainer.alpha = alpha
        viewModel.fourthStateDefaultLabel.alpha = 1.0f - alpha
    }
}
