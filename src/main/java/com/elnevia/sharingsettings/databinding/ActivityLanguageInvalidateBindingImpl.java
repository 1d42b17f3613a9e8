/*
 * Binds the language invalidation screen. Four buttons get click listeners that dispatch by source
 * id to the matching InvalidateInteractor action: select W3w data, invalidate word lists,
 * invalidate voice data or remove voice. The interactor is read from mInvalidateInteractor at
 * click time, so it can be set or replaced after binding, and a click with none set is ignored.
 * setInvalidateInteractor marks bit 0x2 and requests a rebind, while invalidateAll marks bit 0x4.
 * executeBindings consumes the flags under synchronized(this) and attaches listeners only when 0x4
 * is set. The model is stored, but no binding reads it.
 */
package com.elnevia.sharingsettings.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnevia.sharingsettings.BR;
import com.elnevia.sharingsettings.R;

public class ActivityLanguageInvalidateBindingImpl extends ActivityLanguageInvalidateBinding implements com.elnevia.sharingsettings.generated.callback.OnClickListener.Listener {

    /**
     * The field numbers don't follow the button order; the source id passed in the constructor
     * decides the action. mCallback9 selects data, 10 invalidates word lists, 11 invalidates voice
     * data and 12 removes voice.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-mapped views take slots 5 to 11. Slots 1 to 4 are the four buttons, found by their
        // layout tags, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
        sViewsWithIds.put(R.id.toolbar_divider, 7);
        sViewsWithIds.put(R.id.desc_layout, 8);
        sViewsWithIds.put(R.id.tv_description, 9);
        sViewsWithIds.put(R.id.language_list, 10);
        sViewsWithIds.put(R.id.tv_invalidate_disclaimer, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityLanguageInvalidateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots, indexes 0 to 11, matching the casts in the private constructor; a mismatch
        // would cast the wrong view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLanguageInvalidateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order: for example, btnInvalidateVoiceData comes from
        // slot 3 and btnSelectW3wData from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[1]
            , (android.widget.RelativeLayout) bindings[8]
            , (RecyclerView) bindings[10]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags that mapBindings used to find the buttons and the root.
        this.btnInvalidateVoiceData.setTag(null);
        this.btnInvalidateWordlists.setTag(null);
        this.btnRemoveVoice.setTag(null);
        this.btnSelectW3wData.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.elnevia.sharingsettings.generated.callback.OnClickListener(this, 1);
        mCallback11 = new com.elnevia.sharingsettings.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.elnevia.sharingsettings.generated.callback.OnClickListener(this, 4);
        mCallback10 = new com.elnevia.sharingsettings.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones initial flags with 0x4, so the first pass attaches all four
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Returns false for any variable id other than model and invalidateInteractor, leaving
        // state unchanged.
        if (BR.model == variableId) {
            setModel((com.elnevia.sharingsettings.language.invalidate.LanguageInvalidatorUiModel) variable);
        }
        else if (BR.invalidateInteractor == variableId) {
            setInvalidateInteractor((com.elnevia.sharingsettings.language.invalidate.InvalidateInteractor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.elnevia.sharingsettings.language.invalidate.LanguageInvalidatorUiModel Model) {
        // Only stores the reference. Unlike setInvalidateInteractor, it sets no dirty bit, fires
        // no property change and requests no rebind.
        this.mModel = Model;
    }
    @Override
    public void setInvalidateInteractor(@Nullable com.elnevia.sharingsettings.language.invalidate.InvalidateInteractor InvalidateInteractor) {
        this.mInvalidateInteractor = InvalidateInteractor;
        synchronized(this) {
            // Bit 0x2 does not reattach listeners in executeBindings, since clicks read the field
            // directly. It only makes hasPendingBindings true until the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.invalidateInteractor);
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
            // Copying and clearing under the lock keeps a flag set by a concurrent setter for the
            // next pass.
            mDirtyFlags = 0;
        }
        com.elnevia.sharingsettings.language.invalidate.InvalidateInteractor invalidateInteractor = mInvalidateInteractor;
        // Listeners are attached only when invalidateAll has set 0x4; an interactor change (0x2)
        // alone leaves them as they are.
        if ((dirtyFlags & 0x4L) != 0) {
                    this.btnInvalidateVoiceData.setOnClickListener(mCallback11);
                    this.btnInvalidateWordlists.setOnClickListener(mCallback10);
                    this.btnRemoveVoice.setOnClickListener(mCallback12);
                    this.btnSelectW3wData.setOnClickListener(mCallback9);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the second constructor argument of the listener that fired. For example, a
        // tap on btnInvalidateWordlists arrives as 2 and calls invalidateWordLists.
        switch(sourceId) {
            case 1: {
                // invalidateInteractor
                com.elnevia.sharingsettings.language.invalidate.InvalidateInteractor invalidateInteractor = mInvalidateInteractor;
                // invalidateInteractor != null
                boolean invalidateInteractorJavaLangObjectNull = false;



                // Each case rereads mInvalidateInteractor and skips the call when it is null, so
                // clicks made before setInvalidateInteractor are dropped.
                invalidateInteractorJavaLangObjectNull = (invalidateInteractor) != (null);
                if (invalidateInteractorJavaLangObjectNull) {


                    invalidateInteractor.selectW3wData();
                }
                break;
            }
            case 2: {
                // invalidateInteractor
                com.elnevia.sharingsettings.language.invalidate.InvalidateInteractor invalidateInteractor = mInvalidateInteractor;
                // invalidateInteractor != null
                boolean invalidateInteractorJavaLangObjectNull = false;



                invalidateInteractorJavaLangObjectNull = (invalidateInteractor) != (null);
                if (invalidateInteractorJavaLangObjectNull) {


                    invalidateInteractor.invalidateWordLists();
                }
                break;
            }
            case 3: {
                // invalidateInteractor
                com.elnevia.sharingsettings.language.invalidate.InvalidateInteractor invalidateInteractor = mInvalidateInteractor;
                // invalidateInteractor != null
                boolean invalidateInteractorJavaLangObjectNull = false;



                invalidateInteractorJavaLangObjectNull = (invalidateInteractor) != (null);
                if (invalidateInteractorJavaLangObjectNull) {


                    invalidateInteractor.invalidateVoiceData();
                }
                break;
            }
            case 4: {
                // invalidateInteractor
                com.elnevia.sharingsettings.language.invalidate.InvalidateInteractor invalidateInteractor = mInvalidateInteractor;
                // invalidateInteractor != null
                boolean invalidateInteractorJavaLangObjectNull = false;



                invalidateInteractorJavaLangObjectNull = (invalidateInteractor) != (null);
                if (invalidateInteractorJavaLangObjectNull) {


                    invalidateInteractor.removeVoice();
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): invalidateInteractor
        flag 2 (0x4L): null
    flag mapping end*/
}
