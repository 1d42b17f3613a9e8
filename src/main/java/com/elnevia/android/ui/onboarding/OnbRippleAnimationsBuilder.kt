/*
 * Builds property animations for a two-layer ripple marker, scaling and fading a top view and a
 * bottom view passed in at construction. A full pulse plays an expand phase and then a collapse
 * phase, and the collapse starts from the values where the expand ends, so the motion is
 * continuous. The small pulse does the same on the top layer only. Other builders return both
 * layers to rest or play a single outward ring on the bottom layer. Each call creates new
 * animators, and starting, repeating and cancelling them is left to the caller.
 */
package com.elnevia.android.ui.onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.support.v4.view.animation.PathInterpolatorCompat
import android.view.View

/**
 * Length of each expand or collapse phase; a full pulse runs two phases.
 */
const val PULSE_ANIM_DURATION: Long = 1000
const val CIRCLE_PULSE_ANIM_DURATION: Long = 2000
const val FADE_DURATION: Long = 300
/**
 * The INTERMEDIATE values are the peak of a pulse: the expand phase ends at them and the collapse
 * phase starts from them.
 */
const val TOP_INTERMEDIATE_SCALE = 1.75f
const val BOTTOM_INTERMEDIATE_SCALE = 4.0f
const val SMALL_TOP_INTERMEDIATE_SCALE = 1.3f
const val SMALL_TOP_TO_SCALE = 1.1f
const val TOP_TO_SCALE = 1.2f
const val TOP_FROM_SCALE = 1.0f
const val BOTTOM_FROM_SCALE = 1.0f
const val BOTTOM_TO_SCALE = 1.2f
const val TOP_INTERMEDIATE_ALPHA = 0.5f
const val BOTTOM_INTERMEDIATE_ALPHA = 0.0f
const val TOP_TO_ALPHA = 1.0f
const val TOP_FROM_ALPHA = 1.0f
const val BOTTOM_TO_ALPHA = 1.0f
const val BOTTOM_FROM_ALPHA = 1.0f

class OnbRippleAnimationsBuilder (private val topLayer: View, private val bottomLayer: View) {

    /**
     * Cubic Bezier control points. This curve starts fast and eases out, and is used for outward
     * motion.
     */
    private val decelerateInterpolator = PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f)
    private val standardInterpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f)
    /**
     * Starts slow and speeds up; used for the collapse back inward.
     */
    private val accelerateInterpolator = PathInterpolatorCompat.create(0.8f, 0.0f, 1.0f, 1.0f)

    /**
     * The top layer shrinks from 1.75 to 1.2 while its alpha goes from 0.5 to 1.0. The bottom
     * layer shrinks from 4.0 to 1.2 and fades in from 0.0 to 1.0.
     */
    private fun buildCollapseAnim(): AnimatorSet {
        val collapseTopAnimSet = AnimatorSet()
        val scaleX0 = ObjectAnimator.ofFloat(topLayer, "scaleX",
            TOP_INTERMEDIATE_SCALE, TOP_TO_SCALE).apply {
            interpolator = accelerateInterpolator
        }

        val scaleY0 = ObjectAnimator.ofFloat(topLayer, "scaleY",
            TOP_INTERMEDIATE_SCALE, TOP_TO_SCALE).apply {
            interpolator = accelerateInterpolator
        }

        val alpha0 = ObjectAnimator.ofFloat(topLayer, "alpha",
            TOP_INTERMEDIATE_ALPHA, TOP_TO_ALPHA).apply {
            interpolator = accelerateInterpolator
        }

        val scaleXN = ObjectAnimator.ofFloat(bottomLayer, "scaleX",
            BOTTOM_INTERMEDIATE_SCALE, BOTTOM_TO_SCALE).apply {
            interpolator = accelerateInterpolator
        }
        val scaleYN = ObjectAnimator.ofFloat(bottomLayer, "scaleY",
            BOTTOM_INTERMEDIATE_SCALE, BOTTOM_TO_SCALE).apply {
            interpolator = accelerateInterpolator
        }

        val alphaN = ObjectAnimator.ofFloat(bottomLayer, "alpha",
            BOTTOM_INTERMEDIATE_ALPHA, BOTTOM_TO_ALPHA).apply {
            interpolator = accelerateInterpolator
        }

        collapseTopAnimSet.playTogether(scaleX0, scaleY0, alpha0, scaleXN, scaleYN, alphaN)
        collapseTopAnimSet.duration = PULSE_ANIM_DURATION

        return collapseTopAnimSet
    }

    /**
     * Same shape as buildCollapseAnim, but on one view with smaller scales, going from 1.3 down to
     * 1.1.
     */
    private fun buildSingleLayerCollapseAnim(layer: View): AnimatorSet {
        val collapseTopAnimSet = AnimatorSet()
        val scaleX0 = ObjectAnimator.ofFloat(layer, "scaleX",
            SMALL_TOP_INTERMEDIATE_SCALE, SMALL_TOP_TO_SCALE).apply {
            interpolator = accelerateInterpolator
        }

        val scaleY0 = ObjectAnimator.ofFloat(layer, "scaleY",
            SMALL_TOP_INTERMEDIATE_SCALE, SMALL_TOP_TO_SCALE).apply {
            interpolator = accelerateInterpolator
        }

        val alpha0 = ObjectAnimator.ofFloat(layer, "alpha",
            TOP_INTERMEDIATE_ALPHA, TOP_TO_ALPHA).apply {
            interpolator = accelerateInterpolator
        }

        collapseTopAnimSet.playTogether(scaleX0, scaleY0, alpha0)
        collapseTopAnimSet.duration = PULSE_ANIM_DURATION

        return collapseTopAnimSet
    }

    /**
     * Mirror of the collapse. The top grows from 1.2 to 1.75 and fades to 0.5, and the bottom
     * grows from 1.2 to 4.0 and fades fully out. The bottom alpha uses the standard curve, while
     * the scales decelerate.
     */
    private fun buildExpandAnim(): AnimatorSet {
        val expandBottomAnimSet = AnimatorSet()
        val scaleX0 = ObjectAnimator.ofFloat(topLayer, "scaleX",
                TOP_TO_SCALE, TOP_INTERMEDIATE_SCALE).apply {
            interpolator = decelerateInterpolator
        }
        val scaleY0 = ObjectAnimator.ofFloat(topLayer, "scaleY",
                TOP_TO_SCALE, TOP_INTERMEDIATE_SCALE).apply {
            interpolator = decelerateInterpolator
        }

        val alpha0 = ObjectAnimator.ofFloat(topLayer, "alpha", TOP_FROM_ALPHA,
                TOP_INTERMEDIATE_ALPHA).apply {
            interpolator = decelerateInterpolator
        }

        val scaleXN = ObjectAnimator.ofFloat(bottomLayer, "scaleX",
                BOTTOM_TO_SCALE, BOTTOM_INTERMEDIATE_SCALE).apply {
            interpolator = decelerateInterpolator
        }
        val scaleYN = ObjectAnimator.ofFloat(bottomLayer, "scaleY",
                BOTTOM_TO_SCALE, BOTTOM_INTERMEDIATE_SCALE).apply {
            interpolator = decelerateInterpolator
        }

        val alphaN = ObjectAnimator.ofFloat(bottomLayer, "alpha",
                BOTTOM_FROM_ALPHA, BOTTOM_INTERMEDIATE_ALPHA).apply {
            interpolator = standardInterpolator
        }
        expandBottomAnimSet.duration = PULSE_ANIM_DURATION

        expandBottomAnimSet.playTogether(scaleX0, scaleY0, alpha0, scaleXN, scaleYN, alphaN)
        return expandBottomAnimSet
    }

    /**
     * Starts at 1.1 rather than TOP_FROM_SCALE, matching where buildSingleLayerCollapseAnim ends.
     */
    private fun buildSingleLayerExpandAnim(layer: View): AnimatorSet {
        val expandBottomAnimSet = AnimatorSet()
        val scaleX0 = ObjectAnimator.ofFloat(layer, "scaleX",
            SMALL_TOP_TO_SCALE, SMALL_TOP_INTERMEDIATE_SCALE).apply {
            interpolator = decelerateInterpolator
        }
        val scaleY0 = ObjectAnimator.ofFloat(layer, "scaleY",
            SMALL_TOP_TO_SCALE, SMALL_TOP_INTERMEDIATE_SCALE).apply {
            interpolator = decelerateInterpolator
        }

        val alpha0 = ObjectAnimator.ofFloat(layer, "alpha", TOP_FROM_ALPHA,
            TOP_INTERMEDIATE_ALPHA).apply {
            interpolator = decelerateInterpolator
        }

        expandBottomAnimSet.duration = PULSE_ANIM_DURATION

        expandBottomAnimSet.playTogether(scaleX0, scaleY0, alpha0)
        return expandBottomAnimSet
    }

    fun buildAnimatorSet(): AnimatorSet {

        val collapseTopAnimSet = buildCollapseAnim()
        val expandBottomAnimSet = buildExpandAnim()

        val animSet = AnimatorSet()
        // Expand must come first, because collapse starts at the values expand ends on.
        animSet.playSequentially(expandBottomAnimSet, collapseTopAnimSet)
        // Setting the duration on an AnimatorSet overrides every child's duration, so each phase
        // runs 1000 ms and the whole pulse takes 2000 ms.
        animSet.duration = PULSE_ANIM_DURATION

        return animSet
    }

    fun buildSmallAnimatorSet(): AnimatorSet {
        val collapseTopAnimSet = buildSingleLayerCollapseAnim(topLayer)
        val expandTopAnimSet = buildSingleLayerExpandAnim(topLayer)

        val animSet = AnimatorSet()
        animSet.playSequentially(expandTopAnimSet, collapseTopAnimSet)
        animSet.duration = PULSE_ANIM_DURATION

        return animSet
    }

    fun buildFadeOut(): AnimatorSet {
        // With a single value, each animator runs from the view's current value, so this works
        // from any point mid-pulse. Both layers end at scale 1.0 and alpha 1.0 after 300 ms.
        val alphaFrom0 = ObjectAnimator.ofFloat(topLayer, "alpha", TOP_FROM_ALPHA)
        val scaleXFrom0 = ObjectAnimator.ofFloat(topLayer, "scaleX", TOP_FROM_SCALE)
        val scaleYFrom0 = ObjectAnimator.ofFloat(topLayer, "scaleY", TOP_FROM_SCALE)

        val alphaFromN = ObjectAnimator.ofFloat(bottomLayer, "alpha", BOTTOM_FROM_ALPHA)
        val scaleXFromN = ObjectAnimator.ofFloat(bottomLayer, "scaleX", BOTTOM_FROM_SCALE)
        val scaleYFromN = ObjectAnimator.ofFloat(bottomLayer, "scaleY", BOTTOM_FROM_SCALE)

        val fadeAnimSet = AnimatorSet().apply {
            duration = FADE_DURATION
            interpolator = decelerateInterpolator
        }
        fadeAnimSet.playTogether(alphaFrom0, scaleXFrom0, scaleYFrom0, alphaFromN, scaleXFromN, scaleYFromN)

        return fadeAnimSet
    }

    /**
     * Uses only the bottom layer, which grows from 0 to 4 times its size while fading from 0.5 to
     * 0 over 2000 ms, so it appears as one ring spreading out.
     */
    fun buildHighlightPointAnimation() : AnimatorSet {
        val alphaAnim = ObjectAnimator.ofFloat(bottomLayer, "alpha", 0.5f, 0.0f)
        val scaleXAnim = ObjectAnimator.ofFloat(bottomLayer, "scaleX", 0.0f, 4f)
        val scaleYAnim = ObjectAnimator.ofFloat(bottomLayer, "scaleY", 0.0f, 4f)

        val highlightAnim = AnimatorSet().apply {
            duration = CIRCLE_PULSE_ANIM_DURATION
            // An interpolator set on the AnimatorSet is applied to each child animator.
            interpolator = decelerateInterpolator
        }

        highlightAnim.playTogether(alphaAnim, scaleXAnim, scaleYAnim)
        return highlightAnim
    }
}
