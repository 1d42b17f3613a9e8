/*
 * Binds the download progress views to a progress model and a retry callback through a bit mask of
 * pending work. The setters and invalidateAll set bits in mDirtyFlags under the object lock and
 * request a rebind. executeBindings takes and clears the mask, reads the model, and updates the
 * text, the icon and the visibility of the cancel and retry controls. Both controls share one
 * dispatch method keyed by listener id, which calls the current callback and does not consult the
 * model.
 */
package com.elnevia.sharingsettings.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;

import com.elnevia.sharingsettings.BR;
import com.elnevia.sharingsettings.BindingAdaptersKt;
import com.elnevia.sharingsettings.download.ProgressUiModel;
import com.elnevia.sharingsettings.download.RetryDownloadCallback;
import com.elnevia.sharingsettings.generated.callback.OnClickListener;

public class DownloadProgressBindingImpl extends DownloadProgressBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No views are looked up by id; all five bound views are found through their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * mCallback1 (id 1) goes on cancel and mCallback2 (id 2) goes on retry.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public DownloadProgressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns five slots: 0 root, 1 icon, 2 text, 3 cancel, 4 retry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DownloadProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (AppCompatImageView) bindings[1]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[2]
            );
        // Clears the tags that mapBindings read; setRootTag then records this binding on root.
        this.cancel.setTag(null);
        this.downloadProgressRoot.setTag(null);
        this.icon.setTag(null);
        this.retry.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Starting with 0x4 makes the first pass attach both listeners and also apply the model
        // values, since 0x4 falls inside mask 0x6.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, replacing the all-ones start value; 0x4 alone already
                // satisfies every check in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than callback and model; a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.callback == variableId) {
            setCallback((RetryDownloadCallback) variable);
        }
        else if (BR.model == variableId) {
            setModel((ProgressUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable RetryDownloadCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x1 hits no check in executeBindings, so a new callback redraws nothing; clicks
            // read it afresh.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public void setModel(@Nullable ProgressUiModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 lies inside mask 0x6, so a new model, null included, rewrites the text, the
            // icon and both visibilities.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock keeps a setter that races this pass from
        // being lost: its bit survives into the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elnevia.sharingsettings.download.RetryDownloadCallback callback = mCallback;
        boolean modelHasCancelButton = false;
        int modelVisibilityCancelViewVisible = 0;
        java.lang.String modelText = null;
        com.elnevia.sharingsettings.download.ProgressUiModel model = mModel;
        boolean modelHasRetryButton = false;
        int modelIcon = 0;
        int modelVisibilityRetryViewVisible = 0;

        // With a null model the text is null, the icon id is 0 and both flags are false, so cancel
        // and retry are GONE.
        if ((dirtyFlags & 0x6L) != 0) {



                if (model != null) {
                    // read model.getHasCancelButton()
                    modelHasCancelButton = model.getHasCancelButton();
                    // read model.getText()
                    modelText = model.getText();
                    // read model.getIcon()
                    modelIcon = model.getIcon();
                    // read model.getHasRetryButton()
                    modelHasRetryButton = model.getHasRetryButton();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(modelHasCancelButton) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(modelHasRetryButton) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read model.getHasCancelButton()? View.VISIBLE: View.GONE
                modelVisibilityCancelViewVisible = ((modelHasCancelButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.getHasRetryButton()? View.VISIBLE: View.GONE
                modelVisibilityRetryViewVisible = ((modelHasRetryButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only a full invalidate attaches the listeners; they read the callback on each click, so
        // later changes need no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {

            this.cancel.setOnClickListener(mCallback1);
            this.retry.setOnClickListener(mCallback2);
        }
        // Example: hasCancelButton true and hasRetryButton false make cancel VISIBLE and set retry
        // to GONE, removing it from the layout.
        if ((dirtyFlags & 0x6L) != 0) {

            this.cancel.setVisibility(modelVisibilityCancelViewVisible);
            BindingAdaptersKt.setSrcVector(this.icon, modelIcon);
            this.retry.setVisibility(modelVisibilityRetryViewVisible);
            TextViewBindingAdapter.setText(this.text, modelText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Id 1 from cancel calls cancelOngoingDownload and id 2 from retry calls
        // retryFailedDownload; the view argument is unused.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // callback
                com.elnevia.sharingsettings.download.RetryDownloadCallback callback = mCallback;
                // callback != null
                boolean callbackJavaLangObjectNull = false;



                callbackJavaLangObjectNull = (callback) != (null);
                // A null callback drops the click silently.
                if (callbackJavaLangObjectNull) {


                    callback.cancelOngoingDownload();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // callback
                com.elnevia.sharingsettings.download.RetryDownloadCallback callback = mCallback;



                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.retryFailedDownload();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never reports a change.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callback
        flag 1 (0x2L): model
        flag 2 (0x4L): null
        flag 3 (0x8L): model.hasRetryButton ? View.VISIBLE : View.GONE
        flag 4 (0x10L): model.hasRetryButton ? View.VISIBLE : View.GONE
        flag 5 (0x20L): model.hasCancelButton ? View.VISIBLE : View.GONE
        flag 6 (0x40L): model.hasCancelButton ? View.VISIBLE : View.GONE
    flag mapping end*/
}
