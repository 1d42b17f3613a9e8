package com.fenrera.resources.widget;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded-rectangle outline of the view's size, shifted vertically, so the shadow it casts can
 * be moved up or down.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CustomOutlineProvider extends ViewOutlineProvider {
    private final float cornerRadius;
    private final int verticalOffset;

    public CustomOutlineProvider(float cornerRadius, int verticalOffset) {
        this.cornerRadius = cornerRadius;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, verticalOffset, view.getWidth(), view.getHeight() + verticalOffset, cornerRadius);
    }
}
