/*
 * Base class for inspector states. It looks up the shared address-bar views once from the given
 * root. It keeps the three-word address slashes icon in line with the highlight, lock and enabled
 * flags. Subclasses set computedHeight, and the reported height adds the romanised row when
 * isRomanized is true.
 */
package com.elnevia.android.ui.inspector.states

import android.graphics.drawable.Drawable
import android.view.View
import com.elnevia.android.R
import com.elnevia.android.ui.inspector.InspectorState
import com.elnevia.android.ui.inspector.StateModel
import com.elnevia.android.ui.inspector.uimodels.SixthStateUiModel
import com.elnevia.threewordaddressview.ThreeWordAddressLayout

abstract class AbstractState(view: View) : InspectorState {

    protected val addressBar = view.findViewById<View?>(R.id.first_view)
    protected val threeWordAddressRomanisedMongolian = view.findViewById<View?>(R.id.threeWordAddressRomanisedMongolian)
    protected val gripper = view.findViewById<View?>(R.id.gripper)
    protected val threeWordAddressLayout = view.findViewById<ThreeWordAddressLayout?>(R.id.threeWordAddressLayout)
    protected val addressBarContainer = view.findViewById<View?>(R.id.inspector_address_bar)
    protected var computedHeight: Int = 0
    override var isRomanized: Boolean = false
    override var isPendingState: Boolean = false
    override var isSavedLocation: Boolean = false

    /**
     * The getter ignores the backing field, so assigning height has no effect on reads. For
     * example, computedHeight 200 with a romanised row 48 tall gives 248. It gives 200 when not
     * romanized or when that view is missing.
     */
    override var height: Int = 0
        get() = computedHeight.plus(if (isRomanized) threeWordAddressRomanisedMongolian?.height ?: 0 else 0)

    override fun bindView(stateModel: StateModel) {
    }

    override fun setThreeWordAddressHighlighted(isHighlighted: Boolean, previousDrawable: Drawable) {
        if (isHighlighted) {
            threeWordAddressLayout?.setImageResource(R.drawable.ic_address_slashes_blue)
            addressBarContainer?.isSelected = true
        } else {
            threeWordAddressLayout?.setImageDrawable(previousDrawable)
            addressBarContainer?.isSelected = false

        }
    }

    /**
     * Sixth-state models and saved locations keep their icon unchanged. Otherwise a locked pin
     * shows orange slashes and an unlocked pin shows red slashes.
     */
    override fun setPinLocked(isLocked: Boolean) {
        if (stateModel is SixthStateUiModel) {
            return
        }
        if (isSavedLocation) {
            return
        }
        setSlashesLocked(isLocked)
        if (!isLocked) {
            threeWordAddressLayout?.setImageResource(R.drawable.ic_address_slashes_red)
        }
    }

    override fun setEnabled(isEnabled: Boolean, isLocked: Boolean) {
        // Orange appears only when the state is both enabled and locked. Any other combination
        // leaves the image unchanged.
        setSlashesLocked(isEnabled && isLocked)
    }

    override fun setAlpha(alpha: Float) {
    }

    /**
     * This only sets orange. Passing false leaves the current image, so callers must set any other
     * drawable themselves.
     */
    protected fun setSlashesLocked(isLocked: Boolean) {

        if (isLocked) {
            threeWordAddressLayout?.setImageResource(R.drawable.ic_address_slashes_orange)
        }

    }

    protected fun getAlpha(isEnabled: Boolean) =
        if (isEnabled) ENABLED_BUTTON_ALPHA else DISABLED_BUTTON_ALPHA


}
