package com.zenrevan.multiplepositionsbottomsheet

import android.view.View

/**
 * A builder for the {@link MultiplePositionsController}.
 * Example:
 * <pre>
 *     val builder = MultiplePositionsControllerBuilder()
 *     builder.parent = layout    // required-the layout in which this component will be
 *     builder.view = view        // required-the component that will be dragged
 *     builder.snapLimits = listOf(limit1, limit2, limit3)
 *     val controller = builder.build()
 * </pre>
 * These lines of code will build a {@link MultiplePositionsController} and will attach the view
 * to passed layout, bottomToBottom to bottom property
 */
class MultiplePositionsControllerBuilder {
    var view: View? = null
    var parent: MultiplePositionsConstraintLayout? = null
    /**
     * maxLimit and minLimit are private and never assigned, so every built controller gets bounds
     * 0 to Integer.MAX_VALUE.
     */
    private var maxLimit = Integer.MAX_VALUE
    var snapLimits: MutableList<Int> = ArrayList()
    private var minLimit = 0

    /**
     * Builds a {@link MultiplePositionsController} with the passed properties. The properties must
     * be passed before calling {@link MultiplePositionsControllerBuilder#build()}
     */
    fun build() : MultiplePositionsController {
        // A missing view throws IllegalArgumentException. A missing parent fails at parent!! with
        // NullPointerException.
        if (view == null) {
            throw IllegalArgumentException()
        }
        // The finder keeps the list given here, so assigning snapLimits on the controller later
        // does not change where it snaps. Construction also replaces the parent's touch listener.
        val builtController = MultiplePositionsControllerImpl(view!!, parent!!, ClosestInDirectionSnapFinder(snapLimits))
        builtController.minLimit = minLimit
        builtController.maxLimit = maxLimit
        builtController.snapLimits = snapLimits
        return builtController
    }

}
