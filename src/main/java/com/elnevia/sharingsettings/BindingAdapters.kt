package com.elnevia.sharingsettings

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.databinding.BindingAdapter
import android.os.Build
import android.support.annotation.DrawableRes
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * @description Static method for data binding to the image view
 */
@BindingAdapter("app:srcVector")
fun setSrcVector(view: ImageView, @DrawableRes drawable: Int) = view.setImageResource(drawable)

/**
 * @description Sets the start margin in a view what supports safely for versions under and over Android 4.2
 */
@BindingAdapter("app:startMargin")
fun setStartMargin(view: View, margin: Int){
    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
        layoutParams.marginStart = margin
    } else {
        layoutParams.leftMargin = margin
    }
    view.layoutParams = layoutParams
}

/**
 * Sets animate of visibility on some views
 * @param view The view to apply the animation
 * @param visibility The visibility to apply to the view (0 for [View.VISIBLE] or 8 for [View.GONE] or 4 for [View.INVISIBLE]
 */
@BindingAdapter("app:animatedVisibility")
fun setAnimatedVisibility(view: View, visibility: Int){
    // The tag holds the target of a running fade, so a repeat call compares against where the view
    // is heading.
    val tag = view.getTag(R.id.finalVisibility) as Int?
    val prev: Int = tag ?: view.visibility

    //Check if the animation is necessary
    if(prev == visibility) return

    val prevVisible = prev == View.VISIBLE
    val visibleNow = visibility == View.VISIBLE

    val animator: ObjectAnimator
    // The view must stay visible while fading, even when it ends hidden.
    view.visibility = View.VISIBLE
    // An interrupted fade starts from the current alpha to avoid a jump.
    animator = ObjectAnimator.ofFloat(view,
            View.ALPHA,
            if (tag != null) view.alpha else (if (prevVisible) 1f else 0f),
            if (visibleNow) 1f else 0f)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        // Auto-cancel stops any earlier fade on this view, and it needs API 18.
        animator.setAutoCancel(true)
    }
    animator.duration = 300

    animator.addListener(object : AnimatorListenerAdapter() {
        private var isCanceled: Boolean = false

        override fun onAnimationStart(anim: Animator) {
            view.setTag(R.id.finalVisibility, visibility)
        }

        override fun onAnimationCancel(anim: Animator) {
            isCanceled = true
        }

        override fun onAnimationEnd(anim: Animator) {
            view.setTag(R.id.finalVisibility, null)
            // A canceled fade leaves final alpha and visibility to the one that replaced it.
            if (!isCanceled) {
                view.alpha = 1f
                view.visibility = visibility
            }
        }
    })
    animator.start()
}
