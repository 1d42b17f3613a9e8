package com.zenrevan.multiplepositionsbottomsheet

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Have to extend this layout because we need a custom `onInterceptTouchEvent` and `onTouchEvent`
 */
class MultiplePositionsConstraintLayout : ConstraintLayout {
    /**
     * Last value a child passed to requestDisallowInterceptTouchEvent; when true it vetoes the
     * listener's interception.
     */
    private var mDisallowIntercept = false
    private val DUMMY_LISTENER : DummyInterceptTouchEventListener = DummyInterceptTouchEventListener()
    private var mInterceptTouchEventListener : OnInterceptTouchEventListener

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        mInterceptTouchEventListener = DUMMY_LISTENER
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // Passed up so ancestors also stop intercepting, and remembered here for
        // onInterceptTouchEvent.
        parent.requestDisallowInterceptTouchEvent(disallowIntercept)
        mDisallowIntercept = disallowIntercept
    }

    fun setOnInterceptTouchEventListener(interceptTouchEventListener: OnInterceptTouchEventListener?) {
        mInterceptTouchEventListener = interceptTouchEventListener ?: DUMMY_LISTENER
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The listener is called even while interception is disallowed, so its gesture state keeps
        // tracking; only its result is ignored.
        return ((mInterceptTouchEventListener.onInterceptTouchEvent(this, ev, mDisallowIntercept)
                && !mDisallowIntercept) || super.onInterceptTouchEvent(ev))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return (mInterceptTouchEventListener.onTouchEvent(this, event)
                || super.onTouchEvent(event))
    }


    interface OnInterceptTouchEventListener {
        fun onInterceptTouchEvent(view: MultiplePositionsConstraintLayout,
                                  ev: MotionEvent, disallowIntercept: Boolean): Boolean

        fun onTouchEvent(view: MultiplePositionsConstraintLayout,
                         event: MotionEvent): Boolean
    }

    private class DummyInterceptTouchEventListener : OnInterceptTouchEventListener {
        override fun onInterceptTouchEvent(
            view: MultiplePositionsConstraintLayout,
            ev: MotionEvent,
            disallowIntercept: Boolean
        ) = false

        override fun onTouchEvent(view: MultiplePositionsConstraintLayout, event: MotionEvent) =
           false
    }
}
