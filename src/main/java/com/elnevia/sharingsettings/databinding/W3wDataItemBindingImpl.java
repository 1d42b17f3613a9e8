/*
 * Pushes a row model's display name and checked state into the TextView and CheckBox, and turns
 * clicks on the root view into a selection call carrying the item's index. Setters record a bit in
 * mDirtyFlags (0x1 item, 0x2 callback, 0x4 full invalidation) and request a rebind.
 * executeBindings later takes and clears those bits under the instance lock and updates only the
 * views whose inputs changed. The click listener is installed only on a full invalidation, which
 * the constructor triggers.
 */
package com.elnevia.sharingsettings.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnevia.sharingsettings.BR;
import com.elnevia.sharingsettings.dataselector.W3wDataModel;
import com.elnevia.sharingsettings.dataselector.W3wDataSelectedListener;
import com.elnevia.sharingsettings.generated.callback.OnClickListener;

public class W3wDataItemBindingImpl extends W3wDataItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final CheckBox mboundView2;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback8;

    public W3wDataItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's three bound views into an array; the private
        // constructor reads index 0 as the root ConstraintLayout, 1 as the name TextView and 2 as
        // the CheckBox.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private W3wDataItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // With the views now held in fields, their tags are cleared.
        this.mboundView0.setTag(null);
        this.mboundView2 = (CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending bits are replaced by 0x4. Item data is still
                // refreshed because the 0x5 mask in executeBindings includes 0x4, and the callback
                // needs no bit since it is read at click time.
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
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((W3wDataModel) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((W3wDataSelectedListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable W3wDataModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable W3wDataSelectedListener Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so a setter called during this pass sets fresh bits
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        W3wDataModel item = mItem;
        java.lang.String itemDisplayName = null;
        W3wDataSelectedListener callback = mCallback;
        boolean item_checked = false;

        // 0x5 matches either a changed item (0x1) or a full invalidation (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                if (item != null) {
                    // read item.displayName
                    itemDisplayName = item.getDisplayName();
                    // read item.checked
                    item_checked = item.isChecked();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(item_checked) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        // Only a full invalidation reattaches the click listener, so setting an item or callback
        // never touches it.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.mboundView2, item_checked);
            // With a null item the name is set to null and the box is unchecked.
            TextViewBindingAdapter.setText(this.name, itemDisplayName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // item
        W3wDataModel item = mItem;
        // callback
        W3wDataSelectedListener callback = mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // item != null
        boolean itemJavaLangObjectNull = false;



        // Fields are copied to locals first, so a setter running concurrently cannot null them
        // between the check and the call; the click is ignored unless both callback and item are
        // set.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {




            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                callback.onW3wDataSelected(item.getIndex());
            }
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no fields (its local field count is 0), so there is never a change
        // to handle.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
