/*
 * An image view that acts as a checkbox. setChecked stores the state, swaps between the checked
 * and unchecked drawables with matching content descriptions, and announces a selection event. The
 * four accessibility strings are loaded once at construction. setupParentAccessibilityInfo lets a
 * clickable parent expose a click action whose label names what a click would do next.
 */
package com.fenrera.resources.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fenrera.resources.R;

public class CheckableImageView extends AppCompatImageView {

    private boolean mChecked;

    private String mActionSelect;
    private String mActionDeselect;
    private String mTextSelected;
    private String mTextUnselected;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, @Nullable final AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public CheckableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each call reloads the drawable and sends TYPE_VIEW_SELECTED, even when the value is
     * unchanged.
     */
    public void setChecked(boolean checked) {
        this.mChecked = checked;
        updateDrawable();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The strings are read once, so they follow the resources as they stood at construction.
     */
    private void init() {
        mTextSelected = getResources().getString(R.string.acc_selected);
        mTextUnselected = getResources().getString(R.string.acc_unselected);
        mActionSelect = getResources().getString(R.string.acc_select_action);
        mActionDeselect = getResources().getString(R.string.acc_deselect_action);
    }

    private void updateDrawable() {
        if (mChecked) {
            setImageResource(R.drawable.ic_checked);
            setContentDescription(mTextSelected);
        } else {
            setImageResource(R.drawable.ic_unchecked);
            setContentDescription(mTextUnselected);
        }
    }

    /**
     * Returns the opposite of the current state: checked yields the deselect text, and unchecked
     * yields the select text.
     */
    public String getAccessibilityActionString() {
        if (mChecked) {
            return mActionDeselect;
        }
        return mActionSelect;
    }

    /**
     * The label is fetched each time the node info is built, so it tracks the check state without
     * registering again. This call replaces any delegate the parent already had.
     */
    public void setupParentAccessibilityInfo(final View parent) {
        // Add custom action to view to be able to
        // check/uncheck checkbox by using custom accessibility action
        ViewCompat.setAccessibilityDelegate(parent, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // The action is offered only while the parent is clickable, so a parent made
                // clickable later gains it on the next node build.
                if (parent.isClickable()) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfo.ACTION_CLICK, getAccessibilityActionString()));
                }
            }
        });
    }
}
