/*
 * Binds the data selector screen layout. mapBindings locates its views, and the click listener on
 * btnRestart is attached once after invalidateAll. Each click is forwarded to whatever
 * W3wDataSelectorCallbacks is set at that moment by calling restartApp. setCallback marks bit 0x1
 * and invalidateAll marks bit 0x2, both under synchronized(this), and executeBindings consumes
 * them. Because the click handler reads mCallback on every click, swapping the callback takes
 * effect without reattaching the listener.
 */
package com.elnevia.sharingsettings.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnevia.sharingsettings.BR;
import com.elnevia.sharingsettings.R;

public class ActivityDataSelectorBindingImpl extends ActivityDataSelectorBinding implements com.elnevia.sharingsettings.generated.callback.OnClickListener.Listener {

    /**
     * Single click listener for btnRestart; its source id 1 is the value passed back to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mCallback5;

    // Included layouts
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // Maps layout view ids to slots in the bindings array. Slot 0 is the root, and slot 1
        // (btnRestart) is absent here because it is located by its layout tag rather than by an
        // id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.toolbar_divider, 4);
        sViewsWithIds.put(R.id.w3w_data_list, 5);
    }

    public ActivityDataSelectorBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0, btnRestart at 1 and the four id-mapped views at 2 to 5,
        // matching the indexes cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityDataSelectorBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (RecyclerView) bindings[5]
            );
        // Clears the tags that mapBindings used to find these views.
        this.btnRestart.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.elnevia.sharingsettings.generated.callback.OnClickListener(this, 1);
        // Overwrites the all-ones initial mDirtyFlags with just 0x2, so the first executeBindings
        // attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        if (BR.callback == variableId) {
            setCallback((com.elnevia.sharingsettings.dataselector.W3wDataSelectorCallbacks) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.elnevia.sharingsettings.dataselector.W3wDataSelectorCallbacks Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x1 makes hasPendingBindings report true until the next executeBindings; no view
            // reads the callback during binding, so nothing else changes.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and cleared under the lock, so a setter running during binding
            // re-marks its work for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        com.elnevia.sharingsettings.dataselector.W3wDataSelectorCallbacks callback = mCallback;
        // Only the 0x2 bit, set by invalidateAll, attaches the listener; a callback change alone
        // (0x1) skips this.
        if ((dirtyFlags & 0x2L) != 0) {

            this.btnRestart.setOnClickListener(mCallback5);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // callback: callback != null
        boolean callbackCallbackNotNull = false;
        // callback impl
        com.elnevia.sharingsettings.dataselector.W3wDataSelectorCallbacks callback = mCallback;
        // With no callback set, a click does nothing.
        callbackCallbackNotNull = (callback) != (null);
        if (callbackCallbackNotNull) {

            callback.restartApp();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callback
        flag 1 (0x2L): null
    flag mapping end*/
}
