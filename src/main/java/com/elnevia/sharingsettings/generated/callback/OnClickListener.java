/*
 * Turns a View click into a call on a Listener, passing a fixed source id set at construction so
 * that one Listener can tell apart several clickable views.
 */
package com.elnevia.sharingsettings.generated.callback;

import android.view.View;

// Callback for a click, taking the view as an argument.
public final class OnClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is forwarded unchanged along with the stored id.
        mListener._internalCallbackOnClick(mSourceId, view );
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , View callbackArg_0);
    }
}
