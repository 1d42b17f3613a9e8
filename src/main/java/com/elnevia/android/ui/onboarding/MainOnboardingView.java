/*
 * Shows onboarding hints as an image, a dismiss button, a try-voice-search button, a voice-entry
 * panel and two text views that take turns, so old text slides out as new text slides in. Shown
 * and hidden are tracked through alpha, not View visibility: the whole view, its buttons and its
 * texts count as shown whenever alpha is non-zero. The view's height moves between the default
 * onboarding height and a measured voice-entry height by rewriting its layout params. Button
 * clicks hand off to OnbEventHandler, OnbPrefsManager and the registered listeners.
 */
package com.elnevia.android.ui.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.R;

/**
 * Todo this class has leasks, as the ValueAnimator is not cancelled at onDetach
 */
public class MainOnboardingView extends RelativeLayout implements View.OnClickListener {

    /**
     * Told when the view starts showing or hiding, with a time in ms, and told once when the
     * dismiss button is used for the first time as recorded by OnbPrefsManager.
     */
    public interface VisibilityChangeListener {
        void onMainOnboardingVisibilityChanged(boolean isShown, int duration);

        void onFirstDismiss();
    }

    /**
     * Receives the start, cancel and end callbacks of incoming text or voice-entry animations,
     * wrapped by wrapTextAnimatorListener.
     */
    public interface TextAnimatorListener {
        void onTextAnimationStart(Animator animation);
        void onTextAnimationCancel(Animator animation);
        void onTextAnimationEnd(Animator animation);
    }

    public interface ActivityStarterListener{
        void startVoiceSearch();
    }

    /**
     * Divides defaultMargin to give the resting text offset: with a dismiss-button bottom of 100
     * and a margin of 16, mTextY = 100 + 16 / 1.5 ≈ 110.67.
     */
    private static final float TEXT_Y_MARGIN_RATIO = 1.5F;
    private static final int ALLOW_LIGHT_BULB_TO_EXIT_SCREEN_DELAY = 200;

    private ImageView mImage;
    private TextView mText1, mText2;
    /**
     * The text view that holds the visible text; each animateTextChange switches it between mText1
     * and mText2.
     */
    private TextView mCurrentTextView;
    /**
     * mTextY is where text rests, mTextAnimStartY is where new text enters from and mTextAnimEndY
     * is where old text leaves to (the view's bottom); checkTextAnimValues computes all three.
     */
    private float mTextY;
    private float mTextAnimStartY;
    private float mTextAnimEndY;
    private Button mBtnDismiss;
    private Button mBtnTryNow;
    private View voiceEntryView;

    private int defaultMargin;
    private int defaultHeight;
    /**
     * Zero until getVoiceEntryHeight runs, and animateVoiceEntryBackground treats zero as not yet
     * measured.
     */
    private int voiceEntryHeight;

    /**
     * Cubic Bézier with control points (0,0) and (0.2,1), so every animation here starts fast and
     * decelerates.
     */
    private final Interpolator mDefaultInterpolator = PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f);
    @Nullable
    private VisibilityChangeListener mListener;
    /** True from a dismiss until the next show, including while the fade-out is still running. */
    private boolean mDismissing;
    private ActivityStarterListener activityStarterListener;

    public MainOnboardingView(Context context) {
        super(context);
    }

    public MainOnboardingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainOnboardingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MainOnboardingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Finds the child views, reads the dimensions and sets fonts; the other methods use these
     * fields, so they can only run after inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        defaultMargin = getResources().getDimensionPixelSize(R.dimen.margin_default);
        defaultHeight = getResources().getDimensionPixelSize(R.dimen.onb_view_height);
        mImage = findViewById(R.id.image);
        mBtnDismiss = findViewById(R.id.btn_dismiss);
        mBtnTryNow = findViewById(R.id.btn_try_voice_search);
        mText1 = findViewById(R.id.text_1);
        mText2 = findViewById(R.id.text_2);
        mCurrentTextView = mText1;
        voiceEntryView = findViewById(R.id.voice_entry);
        Typeface sourcesansprosemibold = ResourcesCompat.getFont(getContext(), R.font.sourcesansprosemibold);
        mBtnDismiss.setTypeface(sourcesansprosemibold);
        mBtnDismiss.setOnClickListener(this);
        mBtnTryNow.setOnClickListener(this);
        Typeface sourcesansprolight = ResourcesCompat.getFont(getContext(), R.font.sourcesansprolight);
        mText1.setTypeface(sourcesansprolight);
        mText2.setTypeface(sourcesansprolight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dismiss:
                // A view at alpha 0 still receives clicks, so this check drops taps on a button
                // that has been faded out.
                if (isDismissButtonVisible()){
                    AnalyticsEventsFactory.Companion.getInstance().onboardingDismiss(); // TODO refactor, move to OnbEventHandler?
                    // The dismissal goes through OnbEventHandler, and the final-state flag decides
                    // whether onboarding states get reset.
                    OnbEventHandler.INSTANCE.dismiss(OnbEventHandler.INSTANCE.isFinalState(), 0);
                    // The preference is cleared before the listener is notified, so later
                    // dismissals skip onFirstDismiss.
                    if(OnbPrefsManager.INSTANCE.isFirstDismissEver(getContext())) {
                        OnbPrefsManager.INSTANCE.setFirstDismissEver(false, getContext());
                        if(mListener!=null){
                            mListener.onFirstDismiss();
                        }
                    }
                }
                break;
            case R.id.btn_try_voice_search:
                if(isTryNowButtonVisible()){
                    // Ends onboarding without resetting its states, then hands voice search to the
                    // listener; with no listener set, only the dismissal happens.
                    OnbEventHandler.INSTANCE.dismiss(false, 0);
                    if(activityStarterListener!=null){
                        activityStarterListener.startVoiceSearch();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fades and flattens the whole view over 500 ms after delay ms, and sets the child content to
     * alpha 0 at once so it does not shrink visibly with the parent. An already transparent view
     * returns early, so a repeated dismiss neither notifies the listener again nor resets states
     * twice. When the fade ends, the height goes back to defaultHeight, dropping any voice-entry
     * height.
     */
    public void dismiss(boolean resetStates, int delay) {
        if(getAlpha()==0.0f){
            return;
        }
        mDismissing = true;
        animate()
                .alpha(0.0f)
                .scaleY(0.0f)
                .setDuration(500)
                .setStartDelay(delay)
                .setInterpolator(mDefaultInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setViewHeight(defaultHeight);
                    }
                });
        mBtnDismiss.setAlpha(0.0f);
        mBtnTryNow.setAlpha(0.0f);
        mImage.setAlpha(0.0f);
        mCurrentTextView.setAlpha(0.0f);
        voiceEntryView.setAlpha(0.0f);
        // Besides clearing the states, this marks onboarding completed in OnbEventHandler.
        if(resetStates) {
            OnbEventHandler.INSTANCE.resetStates();
            OnbEventHandler.INSTANCE.setOnbCompleted();
        }
        // The listener receives the start delay here, whereas show reports the 500 ms duration.
        if(mListener!=null){
            mListener.onMainOnboardingVisibilityChanged(false, delay);
        }
    }

    private void show(int delay) {
        mDismissing = false;
        if(mListener!=null){
            mListener.onMainOnboardingVisibilityChanged(true, 500);
        }
        // A ViewPropertyAnimator keeps its last listener, so without setListener(null) the end of
        // this show would run dismiss's height reset and drop the voice-entry height.
        animate()
                .alpha(1.0f)
                .scaleY(1.0f)
                .setDuration(500)
                .setStartDelay(delay)
                .setInterpolator(mDefaultInterpolator)
                .setListener(null);
    }

    /**
     * Changes only alpha over 500 ms, so the image keeps its layout space while hidden.
     */
    public void animateImageIn(int delay) {
        mImage.animate()
                .alpha(1.0f)
                .setDuration(500)
                .setStartDelay(delay)
                .setInterpolator(mDefaultInterpolator);
    }

    public void animateImageOut(int delay) {
        mImage.animate()
                .alpha(0.0f)
                .setDuration(500)
                .setStartDelay(delay)
                .setInterpolator(mDefaultInterpolator);
    }

    /**
     * Scale is set to 0 before growing, so the button unfolds from flat even if it was already
     * showing.
     */
    public void animateButtonIn(int delay) {
        mBtnDismiss.setScaleY(0.0f);
        mBtnDismiss.animate()
                .alpha(1.0f)
                .scaleY(1.0f)
                .setDuration(500)
                .setStartDelay(delay)
                .setInterpolator(mDefaultInterpolator);
    }

    /**
     * Leaves the button at alpha 0, so isDismissButtonVisible becomes false and its clicks are
     * dropped.
     */
    public void animateButtonOut(int delay) {
        mBtnDismiss.animate()
                .alpha(0.0f)
                .scaleY(0.0f)
                .setDuration(500)
                .setStartDelay(delay)
                .setInterpolator(mDefaultInterpolator);
    }

    /**
     * Uses mTextAnimEndY, so it expects an earlier animateTextChange to have set the text
     * positions.
     */
    public void animateTextOut(int delay) {
        mCurrentTextView.animate()
                .alpha(0.0f)
                .y(mTextAnimEndY)
                .setDuration(500)
                .setStartDelay(delay)
                .setInterpolator(mDefaultInterpolator)
                .setListener(null);
        hideVoiceEntryContent();
    }

    public boolean isDismissButtonVisible() {
        return mBtnDismiss.getAlpha() != 0f;
    }

    public boolean isTryNowButtonVisible() {
        return mBtnTryNow.getAlpha() != 0f;
    }

    public boolean isVisible() {
        return getAlpha() != 0f;
    }

    /**
     * With a delay, the swap is posted to mCurrentTextView's handler, and the private overload
     * reads the text state when it runs rather than when it was posted.
     */
    @UiThread
    public void animateTextChange(@StringRes final int stringId, int delayMillis) {
        if (delayMillis == 0) {
            animateTextChange(stringId, null);
        } else {
            mCurrentTextView.postDelayed(() -> animateTextChange(stringId, null), delayMillis);
        }
    }

    @UiThread
    public void animateTextChange(@StringRes final int stringId, int delayMillis, MainOnboardingView.TextAnimatorListener textAnimatorListener) {
        if (delayMillis == 0) {
            animateTextChange(stringId, textAnimatorListener);
        } else {
            mCurrentTextView.postDelayed(() -> animateTextChange(stringId, textAnimatorListener), delayMillis);
        }
    }

    /**
     * Cross-fades between the two text views. The incoming view gets the string, jumps to
     * mTextAnimStartY and slides to mTextY, while the other slides to the bottom and fades. Only
     * the incoming view gets the caller's listener; the outgoing view gets null so that an older
     * listener does not fire again.
     */
    private void animateTextChange(@StringRes int stringId, @Nullable final MainOnboardingView.TextAnimatorListener textAnimatorListener) {
        Animator.AnimatorListener animatorListener = wrapTextAnimatorListener(textAnimatorListener);

        checkTextAnimValues();

        // Only mText2's alpha picks the branch: exactly 0 makes mText2 the incoming view, and any
        // other value, even partway through a fade, makes mText1 the incoming view.
        if (mText2.getAlpha() == 0.0f) {
            mText2.setY(mTextAnimStartY);
            mText2.setText(stringId);
            mText2.animate()
                    .alpha(1.0f)
                    .y(mTextY)
                    .setDuration(500)
                    .setInterpolator(mDefaultInterpolator)
                    .setListener(animatorListener);
            mText1.animate()
                    .alpha(0.0f)
                    .y(mTextAnimEndY)
                    .setDuration(500)
                    .setInterpolator(mDefaultInterpolator)
                    .setListener(null);
            mCurrentTextView = mText2;
        } else {
            mText1.setY(mTextAnimStartY);
            mText1.setText(stringId);
            mText2.animate()
                    .alpha(0.0f)
                    .y(mTextAnimEndY)
                    .setDuration(500)
                    .setInterpolator(mDefaultInterpolator)
                    .setListener(null);
            mText1.animate()
                    .alpha(1.0f)
                    .y(mTextY)
                    .setDuration(500)
                    .setInterpolator(mDefaultInterpolator)
                    .setListener(animatorListener);
            mCurrentTextView = mText1;
        }
        // An open voice-entry panel gives way to the new text.
        hideVoiceEntryContent();
    }

    /**
     * Sizes the view for the voice-entry panel and returns how long the caller should wait. If the
     * view is hidden or being dismissed, the height jumps at once and the wait comes from
     * ensureBackgroundVisible(0), which is 700 ms. Otherwise the height animates from the measured
     * height over 500 ms while the text slides out, and the wait is 500.
     */
    public int animateVoiceEntryBackground(){
        int delay;
        // invalidate only schedules a redraw, so getVoiceEntryHeight reads the panel height as it
        // stands now.
        if(voiceEntryHeight==0){
            voiceEntryView.invalidate();
            getVoiceEntryHeight();
        }
        if(getAlpha() == 0.0f || mDismissing){
            setViewHeight(voiceEntryHeight);
            delay = ensureBackgroundVisible(0);
            mCurrentTextView.setAlpha(0f);
        }
        else {
            delay = 500;
            animateHeight(getMeasuredHeight(),  voiceEntryHeight, 500);
            animateTextOut(0);
        }
        return delay;
    }

    /**
     * Shows the view if it is hidden or dismissing and returns rallyDelay plus 500 ms for the show
     * and 200 ms more, e.g. 300 becomes 1000. If the view is already visible, rallyDelay is
     * returned unchanged.
     */
    public int ensureBackgroundVisible(final int rallyDelay){
        int delay = rallyDelay;
        if (getAlpha() == 0.0f || mDismissing){
            show(rallyDelay);
            delay += 500 + 200;
        }
        return delay;
    }

    public void setActivityStarterListener(ActivityStarterListener activityStarterListener) {
        this.activityStarterListener = activityStarterListener;
    }

    /**
     * Updates the shared layout params on every frame, and each setLayoutParams asks for a new
     * layout.
     */
    private void animateHeight(int startHeight, int endHeight, int duration){
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            layoutParams.height = (int) animation.getAnimatedValue();
            setLayoutParams(layoutParams);
        });
        valueAnimator.start();
    }

    /**
     * The try-now button appears at once, while the panel is forced to alpha 0 and slides from
     * mTextAnimStartY to mTextY after delay ms, so it always fades in from transparent.
     */
    public void showVoiceEntryContent(final MainOnboardingView.TextAnimatorListener textAnimatorListener, int delay){
        Animator.AnimatorListener animatorListener = wrapTextAnimatorListener(textAnimatorListener);

        mBtnTryNow.setAlpha(1.0f);
        voiceEntryView.setAlpha(0.0f);
        voiceEntryView.setY(mTextAnimStartY);
        voiceEntryView.animate()
                .alpha(1.0f)
                .y(mTextY)
                .setDuration(500)
                .setInterpolator(mDefaultInterpolator)
                .setStartDelay(delay)
                .setListener(animatorListener);
    }

    /**
     * Acts only when the panel is fully opaque, so a panel still fading in is left alone. The
     * try-now button drops to alpha 0 at once, which also disables its clicks.
     */
    private void hideVoiceEntryContent(){
        if(voiceEntryView.getAlpha() == 1.0f){
            mBtnTryNow.setAlpha(0.0f);
            voiceEntryView.animate()
                    .alpha(0.0f)
                    .y(voiceEntryHeight)
                    .setDuration(500)
                    .setInterpolator(mDefaultInterpolator)
                    .setListener(null);
        }
    }

    public void setVisibilityChangeListener(@Nullable MainOnboardingView.VisibilityChangeListener listener) {
        mListener = listener;
    }

    public void removeVisibilityChangeListener(){
        mListener = null;
    }

    /**
     * Returns null for a null listener, so the animation gets no listener at all. In the
     * voice-entry state, the start callback measures the panel again and sets the view height
     * before passing the start on to the caller.
     */
    @Nullable
    private Animator.AnimatorListener wrapTextAnimatorListener(final MainOnboardingView.TextAnimatorListener textAnimatorListener){
        return (textAnimatorListener!=null)? new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                textAnimatorListener.onTextAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textAnimatorListener.onTextAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if(OnbEventHandler.INSTANCE.getCurrentStateId() == State.OnbStateId.STATE_VOICE_ENTRY){
                    getVoiceEntryHeight();
                    setViewHeight(voiceEntryHeight);
                }
                super.onAnimationStart(animation);
                textAnimatorListener.onTextAnimationStart(animation);
            }
        }: null;
    }

    /**
     * Adds the panel's current height to the resting text offset, truncated to int: a 120 px panel
     * with mTextY 110.67 gives 230. Before layout, the panel height reads 0.
     */
    protected void getVoiceEntryHeight() {
        voiceEntryHeight = voiceEntryView.getHeight() + (int)mTextY;
    }

    /**
     * mTextAnimEndY holds the last measured height, so positions are computed again only when the
     * height changes. Both texts fill the space below the dismiss button less one margin: height
     * 400, bottom 100 and margin 16 give 284.
     */
    private void checkTextAnimValues() {
        int height = getMeasuredHeight();
        if (mTextAnimEndY != height) {
            int bottom = mBtnDismiss.getBottom();
            int h = height - bottom - defaultMargin;
            mText1.setHeight(h);
            mText2.setHeight(h);
            mTextY = bottom + defaultMargin / TEXT_Y_MARGIN_RATIO;
            // The entry point is one full margin above the button's bottom: with bottom 100 and
            // margin 16 it is 84, so new text slides down to about 110.67.
            mTextAnimStartY = mBtnDismiss.getBottom() - defaultMargin;
            mTextAnimEndY = height;
        }
    }

    /**
     * Needs layout params to be attached already; the new height applies on the next layout pass.
     */
    private void setViewHeight(int height){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * Lets the framework apply this view's alpha to each child's drawing directly instead of
     * through an offscreen buffer, which is cheaper during the many fades.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

}
