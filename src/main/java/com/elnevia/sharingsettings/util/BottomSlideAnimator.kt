/*
 * Slides a view up into place and back down. The init block posts its work so the view's laid-out
 * y is read after layout; it keeps that as the shown position, sets the dismissed position to
 * twice that y, and moves the view there at once. show and hide animate only when visibility says
 * the view is in the other state, and hide makes the view INVISIBLE when its animation ends.
 */
package com.elnevia.sharingsettings.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.elnevia.sharingsettings.util.Config.DEFAULT_ANIM_DURATION

class BottomSlideAnimator(private val rootView: View?) {

    private var visibleY = 0f
    /**
     * Example: a view laid out at y = 400 hides at y = 800; a view at y = 0 gets 0 and does not
     * move.
     */
    private var dismissedY = 0f

    init {
        rootView?.apply {
            post {
                visibleY = y
                dismissedY = visibleY * 2
                y = dismissedY
            }
        }
    }

    fun show(startDelay: Long) {
        rootView?.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                animate()
                        .y(visibleY)
                        .setListener(null)
                        .setDuration(DEFAULT_ANIM_DURATION)
                        .startDelay = startDelay
            }
        }
    }

    fun hide(startDelay: Long) {
        rootView?.apply {
            if (visibility == View.VISIBLE) {
                animate()
                        .y(dismissedY)
                        .setStartDelay(startDelay)
                        .setDuration(DEFAULT_ANIM_DURATION)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                visibility = View.INVISIBLE
                            }
                        })
            }
        }
    }
}
