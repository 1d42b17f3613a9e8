package com.elnevia.mapsearch.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row of two stacked children: the first (the actions menu) lies under the second (the row
 * itself). Swiping the row from the drag edge's side, or open(), slides it aside to reveal the
 * menu; close() or a swipe back covers it again.
 */
public class SwipeRevealLayout extends FrameLayout {

    /** The side the menu is revealed from. */
    public enum DragEdge { LEFT, RIGHT }

    private static final int ANIMATION_DURATION = 200;

    private DragEdge dragEdge = DragEdge.RIGHT;
    private boolean swipeDisabled;
    private boolean isOpen;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        if (isOpen) {
            moveMainView(openTranslation(), false);
        }
    }

    public void setSwipeDisabled(boolean swipeDisabled) {
        this.swipeDisabled = swipeDisabled;
    }

    public void open() {
        isOpen = true;
        moveMainView(openTranslation(), true);
    }

    public void close() {
        isOpen = false;
        moveMainView(0f, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeDisabled || getMainView() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = getMainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View main = getMainView();
        if (swipeDisabled || main == null) {
            return super.onTouchEvent(event);
        }
        float open = openTranslation();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = main.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float t = startTranslation + event.getX() - downX;
                // Kept between closed (0) and fully open, on the drag edge's side only.
                t = open < 0 ? Math.max(open, Math.min(0f, t)) : Math.min(open, Math.max(0f, t));
                main.setTranslationX(t);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Past half way it snaps open, otherwise closed.
                if (open != 0f && main.getTranslationX() / open > 0.5f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The row moves left (negative) to reveal a menu at the right edge, right for the left edge. */
    private float openTranslation() {
        View menu = getChildCount() > 1 ? getChildAt(0) : null;
        float width = menu == null ? 0f : menu.getWidth();
        return dragEdge == DragEdge.RIGHT ? -width : width;
    }

    private View getMainView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void moveMainView(float translation, boolean animate) {
        View main = getMainView();
        if (main == null) {
            return;
        }
        if (animate) {
            main.animate().translationX(translation).setDuration(ANIMATION_DURATION);
        } else {
            main.setTranslationX(translation);
        }
    }
}
