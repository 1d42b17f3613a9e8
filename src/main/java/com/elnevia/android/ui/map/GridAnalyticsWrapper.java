package com.elnevia.android.ui.map;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.elnevia.analyticsconnector.AnalyticsEvents;
import com.elnevia.android.ui.onboarding.OnbEventHandler;
import com.elnevia.mapgridoverlay.providers.GridAnalyticsCallback;

/**
 * A class that implements the GridAnalyticsCallback interface, handling analytics events related to viewing the grid.
 */
class GridAnalyticsWrapper implements GridAnalyticsCallback {

    /**
     * The analytics events instance.
     */
    private final AnalyticsEvents sdk;

    /**
     * Constructs a new instance of GridAnalyticsWrapper.
     *
     * @param sdk The AnalyticsEvents instance to be used for tracking analytics events.
     */
    GridAnalyticsWrapper(@NonNull AnalyticsEvents sdk) {
        this.sdk = sdk;
    }

    /**
     * Called when the grid is drawn, triggering the associated analytics event.
     */
    @Override
    public void onGridDrawn() {
        // The analytics event is sent before onboarding is told, so if the SDK call throws,
        // OnbEventHandler is not notified.
        sdk.viewGridEvent();
        // This runs on every grid draw, not just the first, so gridDrawn() must tolerate repeated
        // calls. The drawer calls from its own thread; the tutorial's views change on the main one.
        new Handler(Looper.getMainLooper()).post(OnbEventHandler.INSTANCE::gridDrawn);
    }
}
