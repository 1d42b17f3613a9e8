package com.elnevia.android.ui.map.handlers;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elnevia.android.R;

/**
 * Handles the visibility of the map's controls.
 */
public class MapControlsHandlerImpl implements MapControlsHandler {

    // Animation used to fade in the controls.
    private final Animation animationFadeIn;

    private final ConstraintLayout topLayout;

    /**
     * Constructs a new {@link MapControlsHandlerImpl} with the given context and topLayout.
     *
     * @param context   the context used to load the animation file.
     * @param topLayout the top layout of the map controls.
     */
    public MapControlsHandlerImpl(Context context, ConstraintLayout topLayout) {
        // The animation is loaded once here and reused by every call to setControlsVisible.
        this.animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        this.topLayout = topLayout;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Sets the map controls to be visible by starting the fade in animation.
     */
    @Override
    public void setControlsVisible() {
        // Each call replaces the listener on the shared animation, so listeners never pile up
        // across calls.
        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layout becomes visible only when the fade starts, so it does not appear at
                // full opacity before the animation runs.
                topLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        topLayout.startAnimation(animationFadeIn);
    }
}
