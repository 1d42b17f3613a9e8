/*
 * Binds one selectable language row from an InvalidateUiModel: the name text and the check box are
 * filled from the model, and a click on the whole row is passed to an InvalidateItemCallbacks. The
 * setters record which input changed as a bit in mDirtyFlags and ask for a rebind. executeBindings
 * later takes and clears those bits under the lock, then updates only the views those bits cover.
 * The callback and the model are read again when the row is clicked, not captured during binding,
 * so a click sees the values most recently set.
 */
package com.elnevia.sharingsettings.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnevia.sharingsettings.BR;

public class InvalidateItemBindingImpl extends InvalidateItemBinding  implements com.elnevia.sharingsettings.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts and no views looked up by id alone, so mapBindings below finds
     * all three views through their binding tags.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.CheckBox mboundView2;
    /**
     * A single listener for the row root. It is created once in the constructor and attached in
     * executeBindings when the full-rebind bit is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public InvalidateItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns 3 views indexed by binding slot: 0 is
        // the root layout, 1 the name text and 2 the check box.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private InvalidateItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // The tag was only needed to locate the view, so it is cleared once the view is held in a
        // field.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.name.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback6 = new com.elnevia.sharingsettings.generated.callback.OnClickListener(this, 1);
        // This must come after mCallback6 is assigned, because the first pass it schedules
        // attaches that listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the full-rebind bit and falls inside both masks in executeBindings,
                // so every view is refreshed. It replaces the all-ones start value of the field.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, even 0x1 from setCallback, which changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false instead of throwing, so a caller can tell the layout has no
        // such variable. A value of the wrong type for a known id fails the cast.
        if (BR.callback == variableId) {
            setCallback((com.elnevia.sharingsettings.interfaces.InvalidateItemCallbacks) variable);
        }
        else if (BR.language == variableId) {
            setLanguage((com.elnevia.sharingsettings.model.InvalidateUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallback(@Nullable com.elnevia.sharingsettings.interfaces.InvalidateItemCallbacks Callback) {
        // Only bit 0x1 is raised, and executeBindings takes no view value from the callback. The
        // new callback therefore takes effect on the next click, with no view change needed.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    public void setLanguage(@Nullable com.elnevia.sharingsettings.model.InvalidateUiModel Language) {
        this.mLanguage = Language;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.language);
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
            // Snapshot and clear under the lock. A setter that runs during this pass then sets its
            // bit again for the next pass, and that change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elnevia.sharingsettings.interfaces.InvalidateItemCallbacks Callback = mCallback;
        java.lang.String languageDisplayName = null;
        boolean languageSelected = false;
        com.elnevia.sharingsettings.model.InvalidateUiModel Language = mLanguage;

        // Mask 0x6 is language (0x2) or full rebind (0x4). Example: after only setLanguage,
        // dirtyFlags is 0x2, so the text and the check state update but the click listener is not
        // attached again.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null model leaves displayName null and selected false, so the row shows empty
                // text and an unchecked box.
                if (Language != null) {
                    // read Language.displayName
                    languageDisplayName = Language.getDisplayName();
                    // read Language.selected
                    languageSelected = Language.isSelected();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(languageSelected) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, languageSelected);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, languageDisplayName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // language
        com.elnevia.sharingsettings.model.InvalidateUiModel Language = mLanguage;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback
        com.elnevia.sharingsettings.interfaces.InvalidateItemCallbacks Callback = mCallback;



        // With no callback set, the click is dropped. Otherwise the current model is passed, which
        // may be null if none was set.
        callbackJavaLangObjectNull = (Callback) != (null);
        if (callbackJavaLangObjectNull) {


            Callback.onLanguageSelected(Language);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
        /* flag mapping
            flag 0 (0x1L): callback
            flag 1 (0x2L): language
            flag 2 (0x4L): null
        flag mapping end*/
}
