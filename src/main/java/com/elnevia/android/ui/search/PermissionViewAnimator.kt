/*
 * Runs the show and hide sequence of a voice-permission overlay and reports the end of each to a
 * PermissionViewAnimationListener. bindViews looks up the views and, once layout has run, works
 * out the background scale and the start and end Y positions. Reveal has three stages: the small
 * mic icon pops in and then pulses, a background circle grows to cover the screen, and the title,
 * large mic and bottom group slide and fade in. Hide plays these stages in reverse. bindViews must
 * be called first because every view field is lateinit, and hide reads the duration of the content
 * animation set that it has just rebuilt.
 */
package com.elnevia.android.ui.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elnevia.android.R

class PermissionViewAnimator(private val animationListener: PermissionViewAnimationListener) {

    companion object {
        const val ANIM_FAKE_DURATION = 350L
        /**
         * Makes the circle grow past the root height rather than stopping exactly at it.
         */
        private const val SCREEN_HEIGHT_FACTOR = 1.8F
        private const val ANIM_DURATION = 300L
    }

    /**
     * Stays 0 until computeAttributes runs after layout, and revealPermissionLayout reads 0 as
     * "not computed yet".
     */
    private var expandedBgScale = 0F
    private var initialTopTextY: Float = 0f
    private var finalTopTextY: Float = 0f
    private var initialBottomContentY: Float = 0f
    private var finalBottomContentY: Float = 0f

    private lateinit var container: ViewGroup
    private lateinit var bottomGroup: ViewGroup
    private lateinit var ivMicPermission: ImageView
    private lateinit var micAnimLayout: View
    private lateinit var bgMicPermission: View
    private lateinit var tvVoiceSetup: TextView
    private lateinit var ivLargeMic: ImageView
    private lateinit var contentAnimatorSet: AnimatorSet
    /**
     * Stays null until the first pulse starts, so stopMicrophoneAnimation uses a safe call.
     */
    private var micAnimatorSet: AnimatorSet? = null

    fun bindViews(root: ViewGroup) {
        container = root.findViewById(R.id.voice_permission_root)!!
        ivMicPermission = root.findViewById(R.id.iv_mic_permission)!!
        micAnimLayout = root.findViewById(R.id.mic_permission_anim)!!
        bgMicPermission = root.findViewById(R.id.bg_mic_permission)!!
        tvVoiceSetup = root.findViewById(R.id.tv_voice_setup)!!
        ivLargeMic = root.findViewById(R.id.iv_mic_large)!!
        bottomGroup = root.findViewById(R.id.bottom_group)!!

        // Measured height and child Y positions only hold real values after a layout pass, so the
        // work is posted to run after it.
        root.post {
            //Calculating values we need when executing animations on views on runtime
            computeAttributes(root.measuredHeight)
        }
    }

    /**
     * In the reveal animator process we need to expand a big circle which needs to cover the entire screen
     * and when this happens, once animation ends, we animate the content with vertical movement and show the
     * rest of views like the different texts and mic animation layout
     */
    fun revealPermissionLayout() {

        // Skips a reveal that is already shown, so a running sequence is not reset halfway
        // through.
        if (container.visibility == View.VISIBLE) return

        // If the values are not ready yet, the reveal is queued on the UI thread behind the
        // pending computeAttributes post.
        if (expandedBgScale == 0F) {
            container.post {
                performRevealAnimation()
            }
        } else {
            performRevealAnimation()
        }
    }

    private fun performRevealAnimation() {
        // Resets the starting values on every reveal, so a second reveal starts from the same
        // state as the first.
        ivMicPermission.run {
            alpha = 0F
            scaleX = 0F
            scaleY = 0F
        }
        tvVoiceSetup.alpha = 0F
        ivLargeMic.alpha = 0F

        bottomGroup.alpha = 0F
        container.visibility = View.VISIBLE

        // Stage one takes 300 ms; the pulse starts only once the icon has fully popped in.
        ivMicPermission.animate().alpha(1F).scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                startMicrophoneAnimation()
            }
        }).start()

        // The start delay equals ANIM_DURATION, so the circle begins growing as the icon finishes.
        // Example: root 2000 px and search bar 100 px give 2000 / 100 * 1.8 = 36x.
        bgMicPermission.run {
            alpha = 0f
            scaleX = 1F
            scaleY = 1F
            animate().alpha(1f)
                .scaleX(expandedBgScale)
                .scaleY(expandedBgScale)
                .setDuration(ANIM_DURATION)
                .setStartDelay(ANIM_DURATION)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animateContentIn()
                        // Called right after the content animation starts, not after it finishes.
                        animationListener.onRevealAnimationEnd()
                    }
                }).start()
        }
    }

    /**
     * Reverses the reveal and scale animations mimicking the revealPermissionLayout Animation
     */
    fun hidePermissionLayout() {
        // Also removes the title, because the whole overlay is closing.
        animateContentOut(false)

        // The delay equals the content set's duration (always ANIM_DURATION), so the circle
        // shrinks only after the content has faded out.
        bgMicPermission.animate()
            .alpha(0F)
            .scaleX(1f).scaleY(1f)
            .setDuration(ANIM_DURATION)
            .setStartDelay(contentAnimatorSet.duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // First stop mic icon animation
                    stopMicrophoneAnimation()

                    //Now, scale out and fade out the mic permission view
                    ivMicPermission.animate().alpha(0F).scaleX(0f).scaleY(0f).setDuration(ANIM_DURATION)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                //Now, hide the actual Mic permission view
                                container.visibility = View.INVISIBLE
                                animationListener.onHideAnimationEnd()
                            }
                        }).start()
                }
            }).start()
    }

    /**
     * Returns whether the animations layout is visible or not
     */
    fun isAnimationLayoutVisible() = container.visibility == View.VISIBLE

    /**
     * Prepares some needed values for the animations
     */
    private fun computeAttributes(rootHeight: Int) {
        val searchBarHeight =
            bgMicPermission.resources.getDimension(R.dimen.search_bar_height)
        // The overlay covers everything below the search bar. Example: 2000 - 100 = 1900 px.
        val contentHeight = (rootHeight - searchBarHeight).toInt()
        val voiceSetupMargin =
            bgMicPermission.resources.getDimension(R.dimen.voice_setup_bottom_margin)

        expandedBgScale = rootHeight / searchBarHeight * SCREEN_HEIGHT_FACTOR
        container.layoutParams.height = contentHeight

        // The laid-out Y is where the title ends; it starts one search-bar height higher. Example:
        // 300 becomes 200.
        finalTopTextY = tvVoiceSetup.y
        initialTopTextY = finalTopTextY - searchBarHeight

        // The bottom group rests above the margin and starts one bar height lower. Example: 1900 -
        // 400 - 50 = 1450, starting at 1550.
        finalBottomContentY = contentHeight - bottomGroup.height - voiceSetupMargin
        initialBottomContentY = finalBottomContentY + searchBarHeight
    }

    //region MicAnimations

    private fun startMicrophoneAnimation() {
        // stopMicrophoneAnimation leaves the ring at scale 0, so the scale is put back to 1 before
        // pulsing again.
        micAnimLayout.scaleX = 1F
        micAnimLayout.scaleY = 1F

        micAnimatorSet = AnimatorSet()

        // With only one value given, the animator runs from the current scale (1) to 1.5.
        val micScaleXAnimator = ObjectAnimator.ofFloat(
            micAnimLayout,
            "scaleX",
            1.5f
        )
        setMicAnimatorCommonProperties(micScaleXAnimator)

        val micScaleYAnimator = ObjectAnimator.ofFloat(
            micAnimLayout,
            "scaleY",
            1.5f
        )
        setMicAnimatorCommonProperties(micScaleYAnimator)

        micAnimatorSet?.playTogether(micScaleXAnimator, micScaleYAnimator)
        micAnimatorSet?.start()
    }

    /**
     * An 800 ms infinite REVERSE repeat pulses 1 to 1.5 and back until end() is called.
     */
    private fun setMicAnimatorCommonProperties(animator: ObjectAnimator) {
        animator.duration = 800
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.REVERSE
    }

    internal fun stopMicrophoneAnimation() {
        // Ends the looping pulse first, then shrinks the ring to zero over ANIM_DURATION.
        micAnimatorSet?.end()
        micAnimLayout.animate()
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(ANIM_DURATION)
            .start()
    }
    //endregion

    //region ContentAnimations

    /**
     * Animates the different content (views) in the layout like the main title, the large mic icon and
     * the bottom group
     */
    private fun animateContentIn() {
        // Puts the views at their offset start positions before animating, so they slide toward
        // the laid-out spots.
        tvVoiceSetup.y = initialTopTextY
        bottomGroup.y = initialBottomContentY

        val topTextAlphaAnimator =
            ObjectAnimator.ofFloat(tvVoiceSetup, "alpha", 1f)
        // "Y" is the view's absolute Y property, so the animation lands exactly on the value
        // computed earlier.
        val topTextYAnimator =
            ObjectAnimator.ofFloat(tvVoiceSetup, "Y", finalTopTextY)

        val bottomContentAlphaAnimator =
            ObjectAnimator.ofFloat(bottomGroup, "alpha", 1f)
        val bottomContentYAnimator =
            ObjectAnimator.ofFloat(bottomGroup, "Y", finalBottomContentY)

        val largeMicAlphaAnimator =
            ObjectAnimator.ofFloat(ivLargeMic, "alpha", 1f)

        // Replaces the shared set; hidePermissionLayout reads its duration for the circle's delay.
        contentAnimatorSet = AnimatorSet()
        contentAnimatorSet.playTogether(
            topTextAlphaAnimator,
            topTextYAnimator,
            bottomContentAlphaAnimator,
            bottomContentYAnimator,
            largeMicAlphaAnimator
        )
        contentAnimatorSet.setDuration(ANIM_DURATION)
        contentAnimatorSet.start()
    }

    /**
     * Animates out the different content (views) in the layout like the main title, the large mic icon and
     * the bottom group
     * @param excludeTitle flag to only animate out the body content leaving the title there
     */
    fun animateContentOut(excludeTitle: Boolean) {
        // Only views still showing (alpha above 0) are animated, so a repeated call does not
        // animate already-hidden views again.
        val animators = mutableListOf<Animator>()

        // When excludeTitle is true, the title stays in place while only the body content leaves.
        if (tvVoiceSetup.alpha > 0f && !excludeTitle) {
            val topTextAlphaAnimator =
                ObjectAnimator.ofFloat(tvVoiceSetup, "alpha", 0f)
            val topTextYAnimator =
                ObjectAnimator.ofFloat(tvVoiceSetup, "Y", initialTopTextY)
            animators.add(topTextAlphaAnimator)
            animators.add(topTextYAnimator)
        }

        if (bottomGroup.alpha > 0f) {
            val bottomContentAlphaAnimator =
                ObjectAnimator.ofFloat(bottomGroup, "alpha", 0f)
            val bottomContentYAnimator =
                ObjectAnimator.ofFloat(bottomGroup, "Y", initialBottomContentY)
            animators.add(bottomContentAlphaAnimator)
            animators.add(bottomContentYAnimator)
        }

        if (ivLargeMic.alpha > 0f) {
            val largeMicAlphaAnimator =
                ObjectAnimator.ofFloat(ivLargeMic, "alpha", 0f)
            animators.add(largeMicAlphaAnimator)
        }

        // The duration is set even when the list is empty, so the delay in hidePermissionLayout
        // stays at ANIM_DURATION.
        contentAnimatorSet = AnimatorSet()
        contentAnimatorSet.playTogether(animators)
        contentAnimatorSet.setDuration(ANIM_DURATION)
        contentAnimatorSet.start()
    }
    //endregion
}
