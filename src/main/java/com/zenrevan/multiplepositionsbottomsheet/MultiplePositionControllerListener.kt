package com.zenrevan.multiplepositionsbottomsheet

/**
 * Callbacks sent by the controller. onDrag reports the height after a drag step is applied. onSnap
 * is sent when the snap animation ends.
 */
interface MultiplePositionControllerListener {

    /**
     * Emitted when user drags the bottom sheet
     * @param height the current height of the bottom sheet
     */
    fun onDrag(height: Int)

    /**
     * Emitted when user stops dragging the view and it snaps to one of the snapLimits
     * @param snapValue the snapLimit the view animates to
     */
    fun onSnap(snapValue: Int)

    /**
     * Emitted when the height of the overall view changes
     * @param newValue the new height of the bottom sheet
     * @param fromDrag true if the height changed because of a drag, false otherwise
     */
    fun onHeightChanged(newValue: Int, fromDrag: Boolean)
}
