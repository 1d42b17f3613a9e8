/*
 * Resizes a view's height inside a MultiplePositionsConstraintLayout as the user drags it, and
 * moves it to snap points. Construction pins the view's bottom to the parent and installs a
 * DragDetector as the parent's touch listener. onDrag applies each delta within minLimit and
 * maxLimit, and onSnap asks the SnappingPointFinder for a target and animates there. Every height
 * change goes through setNewHeight, which keeps currentHeight and the layout params in step and
 * notifies the listener. While an animation runs, dragging is switched off and comes back when the
 * animation ends or is cancelled.
 */
package com.zenrevan.multiplepositionsbottomsheet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * Lowest animation duration in milliseconds, used when the log-based duration is tiny or negative.
 */
const val MIN_DURATION = 10L

class MultiplePositionsControllerImpl(
        val view: View,
        val parent: MultiplePositionsConstraintLayout,
        val snappingPointFinder: SnappingPointFinder) : MultiplePositionsController, OnDragListener {
    override var multiplePositionControllerListener: MultiplePositionControllerListener? = null
    override var minLimit: Int = 0
    override var maxLimit: Int = Integer.MAX_VALUE
    override var snapLimits: MutableList<Int> = ArrayList()
    override var dragEnabled = true

    private val layoutParams: ConstraintLayout.LayoutParams
    private var dragDetector: DragDetector
    private var animator: ValueAnimator? = null
    private var currentHeight: Int = 0

    /**
     * Net drag in pixels since the last snap or positionTo call. Its sign tells the snap finder
     * which way the sheet moved, with positive meaning the finger went down.
     */
    var dragged: Int = 0

    init {
        layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        currentHeight = layoutParams.height
        dragDetector = DragDetector(view, this)
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        view.layoutParams = layoutParams
        parent.setOnInterceptTouchEventListener(dragDetector)
    }

    /**
     * Emitted when the user scrolls the view. The view will only be dragged
     * when {@link dragEnabled} is true (that is while no animations for it are playing)
     */
    override fun onDrag(dragDistance: Int) {
        // A downward finger gives a positive delta and shrinks the sheet; e.g. a height of 400
        // with a delta of 30 gives 370.
        val newHeight = layoutParams.height - dragDistance
        // A delta that would leave the limits is dropped whole rather than clamped, so the sheet
        // stops short of the limit.
        if (dragEnabled && minLimit <= newHeight && maxLimit >= newHeight) {
            dragged += dragDistance
            setNewHeight(newHeight, true)
            multiplePositionControllerListener?.onDrag(currentHeight)
        }
    }

    /**
     * Emitted when the user lifts his finger from the view
     */
    override fun onSnap() {
        if (dragged != 0 && dragEnabled) {
            val newValue = snappingPointFinder.computeClosestSnappingPoint(currentHeight, dragged)
                positionToAnimated(newValue, object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        multiplePositionControllerListener?.onSnap(newValue)
                    }
                })
            // Reset as soon as the animation starts, so the next gesture counts from zero.
            dragged = 0
        }
    }

    override fun positionTo(pixels: Int, animated: Boolean, animatorListener: Animator.AnimatorListener?) {
        dragged = 0
        if (animated) {
            positionToAnimated(pixels, animatorListener)
        } else {
            positionTo(pixels)
        }
    }

    private fun positionToAnimated(pixels: Int, animatorListener: Animator.AnimatorListener?) {
        animator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        dragEnabled = false
        dragDetector.enabled = dragEnabled
        // Duration grows with the log of the distance: 1000 px gives 300 ms and 10 px gives 100
        // ms. A distance of 0 gives log10(0), negative infinity, which becomes Long.MIN_VALUE, so
        // MIN_DURATION applies.
        val duration = (100 * Math.log10(
                Math.abs(currentHeight - pixels).toDouble())).toLong()
        // Starts from currentHeight, so after a cancel the next animation begins at the height the
        // last one reached.
        animator = ValueAnimator.ofInt(currentHeight, pixels)
        animator?.duration = Math.max(duration, MIN_DURATION)
        animator?.addUpdateListener {
            val newValue = it.animatedValue as Int
            setNewHeight(newValue)
        }

        animatorListener?.let {
            animator?.addListener(it)
        }
        // Turning dragging back on in both end and cancel keeps the detector from staying disabled
        // after an interrupted animation.
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                dragEnabled = true
                dragDetector.enabled = dragEnabled
            }

            override fun onAnimationCancel(animation: Animator) {
                dragEnabled = true
                dragDetector.enabled = dragEnabled
            }

        })
        animator?.interpolator = AccelerateDecelerateInterpolator()
        animator?.start()
    }

    private fun positionTo(pixels: Int) {
        // Cancelling runs the internal onAnimationCancel, which turns dragging back on before the
        // jump.
        animator?.cancel()
        setNewHeight(pixels)
    }

    private fun setNewHeight(newValue: Int, fromDrag: Boolean = false) {
        currentHeight = newValue
        layoutParams.height = currentHeight
        // Setting layoutParams again makes the view lay out with the new height.
        view.layoutParams = layoutParams
        multiplePositionControllerListener?.onHeightChanged(newValue, fromDrag)
    }
}
