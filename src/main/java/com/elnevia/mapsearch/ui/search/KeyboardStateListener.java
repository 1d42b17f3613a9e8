package com.elnevia.mapsearch.ui.search;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Keyboard state listener which animated the textview to hide and show itself
 */
public class KeyboardStateListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final int ANIMATION_DURATION = 100;
    private final View viewToAnimate;
    private final View root;
    private int keyboardHeight;
    private boolean animatedKeyboardShown;
    private boolean animatedKeyboardHide;

    /**
     * Constructor
     *
     * @param viewToAnimate text view we want to animate
     * @param root rool view of the layout
     * @param minimumLayoutChange size to assume that it's a keyboard or not
     */
    public KeyboardStateListener(View viewToAnimate, View root, int minimumLayoutChange) {
        this.viewToAnimate = viewToAnimate;
        this.root = root;
        this.keyboardHeight = minimumLayoutChange;
    }

    /**
     * Uses listener to understand if the keyboard is being shown and if the text view should hide or show itself
     */
    @Override
    public void onGlobalLayout() {
        // The gap between the window's root view and this root is treated as keyboard height;
        // keyboardHeight holds only the threshold passed in, never a measured height.
        if (root.getRootView().getHeight() - root.getHeight() > keyboardHeight) {
            // onGlobalLayout fires on every layout pass, including those the animation itself
            // causes, so the flags make each collapse or expand run once per keyboard transition.
            if (!animatedKeyboardShown) {
                animatedKeyboardShown = true;
                animatedKeyboardHide = false;
                ValueAnimator animator = ValueAnimator.ofInt(viewToAnimate.getHeight(), 0);
                animator.setDuration(ANIMATION_DURATION);
                // Each frame replaces the layout params, so the view must sit in a LinearLayout,
                // and its width, margins and weight are reset.
                animator.addUpdateListener((ValueAnimator animation) ->
                        viewToAnimate.setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        (int) animation.getAnimatedValue())
                        ));
                animator.start();
            }
        } else {
            if (!animatedKeyboardHide) {
                animatedKeyboardHide = true;
                animatedKeyboardShown = false;
                // Expands to a third of the root width rather than the previous height, e.g. width
                // 1080 gives 360 px.
                ValueAnimator animator = ValueAnimator.ofInt(0, root.getWidth() / 3);
                animator.setDuration(ANIMATION_DURATION);
                animator.addUpdateListener((ValueAnimator animation) ->
                        viewToAnimate.setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        (int) animation.getAnimatedValue())
                        ));
                animator.start();
            }
        }
    }
}
