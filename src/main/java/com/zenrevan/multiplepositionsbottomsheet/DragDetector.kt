/*
 * Turns raw touch events from the layout into drag deltas and a release signal for an
 * OnDragListener. Intercept and touch callbacks both run the same handleTouch state machine. A
 * down inside the sheet's screen bounds arms a drag, and moves then add up absolute travel until
 * it passes the threshold, after which each step's Y delta is forwarded. An up or cancel sends
 * onSnap once if the threshold was passed. While enabled is false, which the controller sets
 * during animations, every event returns false with no state change.
 */
package com.zenrevan.multiplepositionsbottomsheet

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

class DragDetector(val sheet: View, private val onDragListener: OnDragListener) :
        MultiplePositionsConstraintLayout.OnInterceptTouchEventListener {
    /**
     * Pixels of total vertical travel needed before deltas are forwarded; e.g. three moves of 60
     * add up to 60, 120, 180, so only the third one drags.
     */
    private val EPSILON = 150.0f
    private var mActivePointerId = -1
    private var mLastTouchY = 0f
    private var startDrag = false
    private var isMoving = false
    private var moved = 0f
    private var reallyMoving = false
    var enabled = true

    override fun onInterceptTouchEvent(view: MultiplePositionsConstraintLayout, ev: MotionEvent, disallowIntercept: Boolean): Boolean {
        return handleTouch(ev)
    }

    private fun handleTouch(ev: MotionEvent): Boolean {
        if (!enabled) {
            return false
        }
        // The sheet's bounds are moved into screen coordinates so they can be compared with rawX
        // and rawY, which are also screen-relative.
        val drawingRect = Rect()
        val location = IntArray(2)
        sheet.getDrawingRect(drawingRect)
        sheet.getLocationOnScreen(location)
        val leftOffset = location[0]

        drawingRect.offset(leftOffset, location[1])

        val action = ev.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                val x = ev.rawX
                val y = ev.rawY
                if (drawingRect.contains(x.toInt(), y.toInt())) {
                    startDrag = true
                    mLastTouchY = y
                    mActivePointerId = ev.getPointerId(0)
                    // The down is intercepted only if isMoving is still set from an earlier
                    // gesture.
                    return isMoving
                }
                return false
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (!startDrag) {
                    return false
                }
                mActivePointerId = -1
                if (reallyMoving) {
                    onDragListener.onSnap()
                    reallyMoving = false
                }
                startDrag = false
                moved = 0f
                // A gesture that passed the threshold returns true so the layout consumes the
                // release, and isMoving is cleared for the next gesture.
                return if (!isMoving) {
                    false
                } else {
                    isMoving = false
                    true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!startDrag) {
                    return false
                }
                val y = ev.rawY
                // A positive delta means the finger moved down. mLastTouchY is updated even below
                // the threshold, so travel made before crossing it is never forwarded.
                val dragged = y - mLastTouchY
                moved += Math.abs(dragged)
                mLastTouchY = y
                if (moved > EPSILON) {
                    onDragListener.onDrag(dragged.toInt())
                    reallyMoving = true
                    isMoving = true
                    return true
                }
                return false
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = ev.actionIndex
                val pointerId = ev.getPointerId(pointerIndex)
                if (pointerId == mActivePointerId) {
                    // When the tracked pointer lifts, tracking switches to the other of the first
                    // two pointers. Its screen Y is rebuilt from its local Y plus the event's rawY
                    // minus y offset.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    mLastTouchY = ev.getY(newPointerIndex) + ev.rawY - ev.y
                    mActivePointerId = ev.getPointerId(newPointerIndex)
                }
            }
        }
        return false
    }

    override fun onTouchEvent(view: MultiplePositionsConstraintLayout, event: MotionEvent): Boolean {
        return handleTouch(event)
    }
}
