/*
 * Binds the startup screen, whose root contains two included layouts, a bottom sheet content
 * binding and a download progress binding, and treats them as children. invalidateAll,
 * hasPendingBindings and setLifecycleOwner pass through to both children, and executeBindings runs
 * each child's bindings in turn. A change that a child reports as BR._all sets that child's dirty
 * bit in this parent. The screen itself binds no variables of its own.
 */
package com.elnevia.sharingsettings.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.elnevia.sharingsettings.BR;
import com.elnevia.sharingsettings.R;

public class ActivityStartupBindingImpl extends ActivityStartupBinding {

    // Included layouts
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        // Three binding slots. The include tags inside the root view (slot 0) fill slots 1 and 2
        // with the two named layouts, and no views are mapped by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"bottom_sheet_content", "download_progress"},
            new int[] {1, 2},
            new int[] {R.layout.bottom_sheet_content,
                R.layout.download_progress});
        sViewsWithIds = null;
    }

    public ActivityStartupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityStartupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are the included bindings, tracked as field 0 (downloadProgress) and
        // field 1 (bottomContentStartup) in onFieldChange.
        super(bindingComponent, root, 2
            , (BottomSheetContentBinding) bindings[1]
            , (DownloadProgressBinding) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x4 bit, replacing the all-ones initial value; the children are
                // then invalidated so that they rebind fully too.
                mDirtyFlags = 0x4L;
        }
        bottomContentStartup.invalidateAll();
        downloadProgress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending for this parent, even when the parent's
        // own flags are clear.
        if (bottomContentStartup.hasPendingBindings()) {
            return true;
        }
        if (downloadProgress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Children get the same owner, so they observe with the same lifecycle as this screen.
        bottomContentStartup.setLifecycleOwner(lifecycleOwner);
        downloadProgress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any other field id returns false, so that change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeDownloadProgress((DownloadProgressBinding) object, fieldId);
            case 1 :
                return onChangeBottomContentStartup((BottomSheetContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDownloadProgress(DownloadProgressBinding ViewDataBinding, int fieldId) {
        // Only a whole-binding change (BR._all) marks the bit; other field ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomContentStartup(BottomSheetContentBinding ViewDataBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The flags are cleared but not tested: both children run their pending bindings on every
        // pass, in this order.
        executeBindingsOn(bottomContentStartup);
        executeBindingsOn(downloadProgress);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): downloadProgress
        flag 1 (0x2L): bottomContentStartup
        flag 2 (0x4L): null
    flag mapping end*/
}
