/*
 * Drives the sixth bottom-sheet state, where a named-location label is picked or typed. The
 * constructor gathers the address bar, buttons bar, named-location buttons, default label, label
 * input and star into a FifthStateViewModel, and takes its height from the parent view. setEnabled
 * switches between the address bar and input group and the drawer buttons, then resets and focuses
 * the label input. bindView copies the home, work, custom and star flags of a SixthStateUiModel
 * onto the buttons. setAlpha cross-fades the selection container against the default label.
 */
package com.elnevia.android.ui.inspector.states

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.TextView

import com.elnevia.android.R
import com.elnevia.android.ui.inspector.NamedLocationButtonsViewHolder
import com.elnevia.android.ui.inspector.StateModel
import com.elnevia.android.ui.inspector.uimodels.EmptyStateModel
import com.elnevia.android.ui.inspector.uimodels.SixthStateUiModel
import com.elnevia.android.ui.inspector.viewmodels.FifthStateViewModel
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState

class SixthState(view: View) : AbstractState(view) {

    /**
     * Pass through variables
     */
    override var height: Int = 0
    override var stateModel: StateModel = EmptyStateModel()
    override var bottomSheetState = BottomSheetState.SIXTH_STATE
    override var label: String? = null


    /**
     * UI variables
     */
    private var viewModel: FifthStateViewModel

    override fun setEnabled(isEnabled: Boolean, isLocked: Boolean) {
        super.setEnabled(isEnabled, isLocked)
        val addressBarVisibility = if (isEnabled) View.VISIBLE else View.GONE
        // The opposite of addressBarVisibility, so the drawer buttons show only while the state is
        // disabled.
        val drawerButtonsVisibility = if (isEnabled) View.GONE else View.VISIBLE
        viewModel.addressBar.visibility = addressBarVisibility
        viewModel.buttonsBar.visibility = addressBarVisibility
        viewModel.selectionViewContainer.visibility = addressBarVisibility
        viewModel.namedLocations.customLabelInput?.visibility = addressBarVisibility
        viewModel.namedLocations.customLabel?.visibility = drawerButtonsVisibility
        // Focus, the single-space text and the cursor reset run on every call, including when
        // disabling.
        viewModel.namedLocations.customLabelInput?.requestFocus()
        viewModel.namedLocations.customLabelInput?.setText(" ", TextView.BufferType.EDITABLE)
        viewModel.namedLocations.customLabelInput?.setSelection(0)
        viewModel.namedLocations.bottomButtons?.visibility = drawerButtonsVisibility
        // INVISIBLE keeps the gripper's space in the layout while hiding it.
        gripper?.visibility = View.INVISIBLE
        if (isEnabled) {
            // Only when enabled does the input report itself as focused to accessibility services.
            viewModel.namedLocations.customLabelInput?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    override fun bindView(stateModel: StateModel) {
        // Any other model type is ignored and the stored stateModel is left as it was.
        if (stateModel !is SixthStateUiModel) {
            return
        }
        this.stateModel = stateModel

        viewModel.namedLocations.homeButton?.setSelected(stateModel.isHomeSelected)
        viewModel.namedLocations.homeIcon?.setSelected(stateModel.isHomeSelected)
        viewModel.namedLocations.homeLabel?.setSelected(stateModel.isHomeSelected)
        viewModel.namedLocations.workButton?.setSelected(stateModel.isWorkSelected)
        viewModel.namedLocations.workIcon?.setSelected(stateModel.isWorkSelected)
        viewModel.namedLocations.workLabel?.setSelected(stateModel.isWorkSelected)

        // A button is enabled if it is enabled or selected, so a selected one stays usable. With
        // isHomeEnabled false and isHomeSelected true, the home button is still enabled.
        viewModel.namedLocations.homeButton?.let { button ->
            button.setEnabled(stateModel.isHomeEnabled || stateModel.isHomeSelected)
        }
        viewModel.namedLocations.homeIcon?.let { icon ->
            icon.setEnabled(stateModel.isHomeEnabled || stateModel.isHomeSelected)
        }
        // The icon's alpha comes from the inherited getAlpha, using the same enabled-or-selected
        // condition.
        viewModel.namedLocations.homeIcon?.let { icon ->
            icon.alpha = getAlpha(stateModel.isHomeEnabled || stateModel.isHomeSelected)
        }
        viewModel.namedLocations.homeLabel?.let { label ->
            label.setEnabled(stateModel.isHomeEnabled || stateModel.isHomeSelected)
        }
        viewModel.namedLocations.workButton?.let { button ->
            button.setEnabled(stateModel.isWorkEnabled || stateModel.isWorkSelected)
        }
        viewModel.namedLocations.workIcon?.let { icon ->
            icon.setEnabled(stateModel.isWorkEnabled || stateModel.isWorkSelected)
        }
        viewModel.namedLocations.workIcon?.let { icon ->
            icon.alpha = getAlpha(stateModel.isWorkEnabled || stateModel.isWorkSelected)
        }
        viewModel.namedLocations.workLabel?.let { label ->
            label.setEnabled(stateModel.isWorkEnabled || stateModel.isWorkSelected)
        }

        // The custom controls only get a selection state; their enabled flag and alpha are not
        // touched here.
        viewModel.namedLocations.customButton?.setSelected(stateModel.isCustomSelected)
        viewModel.namedLocations.customIcon?.setSelected(stateModel.isCustomSelected)
        viewModel.namedLocations.customLabel?.setSelected(stateModel.isCustomSelected)
        viewModel.namedLocations.customLabelInput?.setSelected(stateModel.isCustomSelected)

        viewModel.star.setSelected(stateModel.isStarSelected)
    }

    override fun setAlpha(alpha: Float) {
        // the default label fades opposite to the selection container
        viewModel.selectionViewContainer.alpha = alpha
        // With alpha 0.25, the container is at 0.25 and the default label is at 0.75.
        viewModel.fourthStateDefaultLabel.alpha = 1F - alpha
    }

    init {
        val mainView = view.findViewById<View>(R.id.first_view)!!
        val bottomButtonsBar = view.findViewById<View>(R.id.second_view)!!
        val selectionLayout = view.findViewById<View>(R.id.named_location_buttons_layout)!!
        val fourthStateDefaultLabel = view.findViewById<View>(R.id.named_location_whole_layout)!!
        val namedLocationButtonsViewHolder = NamedLocationButtonsViewHolder(selectionLayout)
        val labelTextInput: TextView = view.findViewById(R.id.add_label)!!
        val star = view.findViewById<ImageView>(R.id.iv_favorite)!!
        // The arguments are positional, so this order must match the constructor's parameter
        // order.
        viewModel = FifthStateViewModel(
            mainView,
            bottomButtonsBar,
            selectionLayout,
            threeWordAddressLayout,
            namedLocationButtonsViewHolder,
            fourthStateDefaultLabel,
            labelTextInput,
            star
        )
        // This throws if the view has no parent, and it reads 0 if the parent has not been laid
        // out yet.
        height = (view.parent as View).height
    }
}
