package com.zenrevan.multiplepositionsbottomsheet

import android.animation.Animator

/**
 * Heights are in pixels. In MultiplePositionsControllerImpl, minLimit and maxLimit bound only drag
 * steps, not positionTo or snapping. dragEnabled is set to false while an animated positioning
 * runs and back to true when it ends or is cancelled.
 */
interface MultiplePositionsController {

    /**
     * Returns a listener for this controller
     */
    /**
     * Set a listener for this controller
     */
    var multiplePositionControllerListener: MultiplePositionControllerListener?

    /**
     * Returns the minimum height the draggable view can have
     */
    /**
     * Sets the minimum value for the height of the draggable view
     */
    var minLimit: Int

    /**
     * Returns the positions for the draggable view, where it can snap when user drags it
     */
    /**
     * Sets the positions for the draggable view, where it animates to when user stops scrolling
     */
    var snapLimits: MutableList<Int>

    /**
     * True when dragging is enabled, false otherwise
     */
    var dragEnabled: Boolean

    /**
     * The maximum height this controller operates with
     */
    var maxLimit: Int

    /**
     * Position the bottom sheet. If animated is true, the animation will be performed
     * @param pixels the pixels to which to animate
     * @param animated whether the animation should run or not
     * @param animatorListener if the listener is not null, it will be added to the animation, otherwise
     * just the listener used internally will be used
     */
    fun positionTo(pixels: Int, animated: Boolean, animatorListener: Animator.AnimatorListener?)

}
