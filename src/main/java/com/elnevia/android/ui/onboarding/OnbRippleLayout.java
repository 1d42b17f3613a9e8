/*
 * Holds two ripple layers plus an overlay image copied from a target ImageView. Animator sets
 * built by OnbRippleAnimationsBuilder loop by restarting themselves on end unless the shared
 * isCancelled flag is set. Cancelling the large ripple starts a fade-out that ends by hiding both
 * layers. onFinishInflate finds the layers and builds the sets, so it must run before anything
 * else here.
 */
package com.elnevia.android.ui.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnevia.android.R;

public class OnbRippleLayout extends FrameLayout {

    /**
     * The first two children are the layers from XML; any child after index 1 is an overlay added
     * by centerOnImageView.
     */
    private static final int RIPPLE_LAYOUT_LAYERS_COUNT = 2;
    private View topLayer;
    private View bottomLayer;
    private AnimatorSet rippleAnimatorSet;
    private AnimatorSet smallRippleAnimatorSet;
    private AnimatorSet fadeOut;
    private AnimatorSet pointAnimatorSet;
    /**
     * One flag for both looping sets: whichever set ends next does not restart while it is true,
     * and either start method clears it.
     */
    private boolean isCancelled;
    private OnbRippleAnimationsBuilder onbRippleAnimationsBuilder;

    public OnbRippleLayout(@NonNull Context context) {
        super(context);
    }

    public OnbRippleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OnbRippleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OnbRippleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        topLayer = findViewById(R.id.top_layer);
        bottomLayer = findViewById(R.id.bottom_layer);
        onbRippleAnimationsBuilder = new OnbRippleAnimationsBuilder(topLayer, bottomLayer);

        fadeOut = onbRippleAnimationsBuilder.buildFadeOut();
        fadeOut.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                OnbRippleLayout.this.hide();
            }
        });

        rippleAnimatorSet = onbRippleAnimationsBuilder.buildAnimatorSet();
        addAnimationEndListener(rippleAnimatorSet);

        smallRippleAnimatorSet = onbRippleAnimationsBuilder.buildSmallAnimatorSet();
        addAnimationEndListener(smallRippleAnimatorSet);
    }

    /**
     * AnimatorSet.cancel also delivers onAnimationEnd, so callers set isCancelled before
     * cancelling, or the set would restart itself.
     */
    private void addAnimationEndListener(AnimatorSet animatorSet) {
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isCancelled) {
                    animatorSet.start();
                }
            }
        });
    }

    public boolean isAnimationRunning() {
        return rippleAnimatorSet != null && rippleAnimatorSet.isRunning();
    }

    public boolean isSmallAnimationRunning() {
        return smallRippleAnimatorSet != null && smallRippleAnimatorSet.isRunning();
    }

    /**
     * Cancelling fadeOut still fires its end listener, which hides both layers, so the layers are
     * reset to visible afterwards.
     */
    public void startAnimation() {
        isCancelled = false;
        if (rippleAnimatorSet != null) {
            fadeOut.cancel();
            resetToDefaultState();
            rippleAnimatorSet.start();
        }
    }

    public void startSmallAnimation() {
        isCancelled = false;
        if(smallRippleAnimatorSet != null){
            smallRippleAnimatorSet.start();
        }
    }

    /**
     * Fades out instead of cutting off, and the isRunning check keeps an ongoing fade from
     * restarting.
     */
    public void cancelAnimation() {
        isCancelled = true;
        if (rippleAnimatorSet != null) {
            rippleAnimatorSet.cancel();
            if (!fadeOut.isRunning()) {
                fadeOut.start();
            }
        }
    }

    public void cancelSmallAnimation() {
        isCancelled = true;
        if (smallRippleAnimatorSet != null) {
            smallRippleAnimatorSet.cancel();
        }
    }

    public void hide(){
        bottomLayer.setVisibility(View.GONE);
        topLayer.setVisibility(View.GONE);
    }

    public void hideBottomLayer(){
        bottomLayer.setVisibility(View.GONE);
    }

    /**
     * Plays two new highlight animators one after the other, and makes the bottom layer visible
     * because hide or hideBottomLayer may have set it GONE.
     */
    public void highlightPoint(){
        final AnimatorSet firstAnimator = onbRippleAnimationsBuilder.buildHighlightPointAnimation();
        final AnimatorSet secondAnimator = onbRippleAnimationsBuilder.buildHighlightPointAnimation();

        pointAnimatorSet = new AnimatorSet();
        pointAnimatorSet.playSequentially(firstAnimator, secondAnimator);

        bottomLayer.setVisibility(View.VISIBLE);
        pointAnimatorSet.start();
    }

    public void cancelPointHighlight(){
        if(pointAnimatorSet != null){
            pointAnimatorSet.cancel();
            pointAnimatorSet = null;
            setVisibility(View.GONE);
        }
    }

    /**
     * The getY terms cancel, leaving Y = view.y + parent.y − H/2 + vh/2 − y_adj. For example, a
     * view at y 50 in a parent at 200, with view height 40 and layout height 200, gives Y 170 and
     * centre 270, which is the view's centre. X follows the same formula without an adjustment.
     */
    public void centerOnView(ImageView view, int y_adj, boolean showBackground, boolean minimumSize){
        // get the Y center of view
        float view_center_y = getY() + (getHeight() / 2f) - (view.getHeight() / 2f);
        // center and adjust Y
        setY(view.getY() + ((View)view.getParent()).getY() - view_center_y + getY() - y_adj);
        // get the X center of view
        float view_center_x = getX() + (getWidth() / 2f) - (view.getWidth() / 2f);
        // center and adjust X
        setX((view.getX() + ((View)view.getParent()).getX() + getX() - view_center_x));
        centerOnImageView(view, false, showBackground, minimumSize);
    }

    /**
     * Removes older overlays, then adds a centred copy of the image's drawable at the small or
     * normal ripple size, copying its selected state so a selector drawable matches.
     */
    public void centerOnImageView(ImageView imageView, boolean circleConstraint, boolean showBackground, boolean minimumSize) {
        while(getChildCount() > RIPPLE_LAYOUT_LAYERS_COUNT) {
            removeView(getChildAt(RIPPLE_LAYOUT_LAYERS_COUNT));
        }

        int dimension;
        if(minimumSize)
            dimension = (int)this.getResources().getDimension(R.dimen.onb_ripple_small_size);
        else
            dimension = (int)this.getResources().getDimension(R.dimen.onb_ripple_size);
        // add overlay imageView
        ImageView overlay = new ImageView(getContext());
        overlay.setScaleType(ImageView.ScaleType.CENTER);
        overlay.setImageDrawable(imageView.getDrawable());
        if(showBackground) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                overlay.setBackground(this.getResources().getDrawable(R.drawable.circle_white));
            } else {
                overlay.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.circle_white));
            }
        }
        else {
            overlay.setBackgroundResource(0);
        }
        overlay.setSelected(imageView.isSelected());
        LayoutParams overlayParams = new LayoutParams(dimension, dimension);
        overlayParams.gravity = Gravity.CENTER;
        addView(overlay, overlayParams);

        // Ties this layout to the image through ConstraintLayout circular positioning; outside a
        // ConstraintLayout the flag has no effect.
        if (circleConstraint) {
            if (getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) getLayoutParams()).circleConstraint = imageView.getId();
                requestLayout();
            } else {
                return;
            }
        }
    }

    /**
     * isShown is false if a layer or any of its ancestors is not visible; alpha is set back to 1
     * along with visibility.
     */
    private void resetToDefaultState() {
        if(!topLayer.isShown() || !bottomLayer.isShown()) {
            topLayer.setVisibility(View.VISIBLE);
            bottomLayer.setVisibility(View.VISIBLE);
            topLayer.setAlpha(1.0f);
            bottomLayer.setAlpha(1.0f);
        }
    }

}
