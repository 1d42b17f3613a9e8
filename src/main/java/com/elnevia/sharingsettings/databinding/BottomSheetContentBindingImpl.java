/*
 * Binds the bottom sheet content views to a model and a button callback, tracking pending work in
 * a bit mask. setCallback, setModel and invalidateAll set bits in mDirtyFlags under the object
 * lock and request a rebind. executeBindings later takes and clears the mask, reads the model once
 * and writes only the view groups whose bits are set. Both buttons share one dispatch method: each
 * listener carries an id that _internalCallbackOnClick maps to the negative or positive handler,
 * reading the current callback and model at click time.
 */
package com.elnevia.sharingsettings.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnevia.sharingsettings.BR;
import com.elnevia.sharingsettings.BindingAdaptersKt;
import com.elnevia.sharingsettings.R;
import com.elnevia.sharingsettings.bottomsheet.BottomSheetButtonsCallback;
import com.elnevia.sharingsettings.bottomsheet.model.BottomSheetModel;
import com.elnevia.sharingsettings.generated.callback.OnClickListener;

public class BottomSheetContentBindingImpl extends BottomSheetContentBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the two guidelines, which bind no expressions, are found by view id, in slots 5 and
        // 6; the bound views fill slots 0 to 4.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vertical_guideline_start, 5);
        sViewsWithIds.put(R.id.vertical_guideline_end, 6);
    }
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * The listener id decides the handler: mCallback3 carries id 1 for the negative button,
     * mCallback4 carries id 2 for the positive one.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public BottomSheetContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns seven slots, one per view index 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BottomSheetContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 0 root, 1 icon, 2 tvInfo, 3 negative button, 4 positive button; the end
        // guideline comes from slot 6 and the start one from slot 5. Zero local fields means no
        // observable field is watched.
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (AppCompatImageView) bindings[1]
            , (TextView) bindings[2]
            , (Guideline) bindings[6]
            , (Guideline) bindings[5]
            );
        // Clears the per-view tags that mapBindings read, then setRootTag records this binding on
        // root.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.contentRoot.setTag(null);
        this.icon.setTag(null);
        this.tvInfo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, which also replaces the all-ones start value. Nothing
                // is lost, because 0x4 alone passes every check in executeBindings (0x4 & 0x6 =
                // 0x4 and 0x4 & 0x4 = 0x4).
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
        // Generic entry keyed by BR id. It returns false and changes nothing for any other id, and
        // a value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.callback == variableId) {
            setCallback((BottomSheetButtonsCallback) variable);
        }
        else if (BR.model == variableId) {
            setModel((BottomSheetModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * No check in executeBindings tests bit 0x1 (0x1 & 0x6 = 0 and 0x1 & 0x4 = 0), so a new
     * callback changes no view; the click handler picks it up instead.
     */
    @Override
    public void setCallback(@Nullable BottomSheetButtonsCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    @Override
    public void setModel(@Nullable BottomSheetModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter that runs during this pass sets fresh
        // bits and triggers another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elnevia.sharingsettings.bottomsheet.BottomSheetButtonsCallback callback = mCallback;
        java.lang.String modelNegBtnText = null;
        int modelPositiveButtonMarginStart = 0;
        int modelVisibilityNegativeButtonViewVisible = 0;
        com.elnevia.sharingsettings.bottomsheet.model.BottomSheetModel model = mModel;
        int modelPositiveText = 0;
        int modelIcon = 0;
        java.lang.String modelMessage = null;
        boolean modelHasNegativeButton = false;

        // Entered on a model change or a full invalidate. With a null model every local keeps its
        // default, so the message and negative text become null, the negative button GONE and the
        // margin 0.
        if ((dirtyFlags & 0x6L) != 0) {



                if (model != null) {
                    // read model.getNegativeBtnText(getRoot().getContext())
                    modelNegBtnText = model.getNegativeBtnText(getRoot().getContext());
                    // read model.getPositiveButtonMarginStart(getRoot().getContext())
                    modelPositiveButtonMarginStart = model.getPositiveButtonMarginStart(getRoot().getContext());
                    // read model.getMessage(getRoot().getContext())
                    modelMessage = model.getMessage(getRoot().getContext());
                    // read model.getIcon()
                    modelIcon = model.getIcon();
                    // read model.getPositiveText()
                    modelPositiveText = model.getPositiveText();
                    // read model.hasNegativeButton()
                    modelHasNegativeButton = model.hasNegativeButton();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(modelHasNegativeButton) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read model.hasNegativeButton()? View.VISIBLE: View.GONE
                modelVisibilityNegativeButtonViewVisible = ((modelHasNegativeButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners are attached only on a full invalidate; a later model or callback change
        // leaves them in place because both are looked up at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnNegative.setOnClickListener(mCallback3);
            this.btnPositive.setOnClickListener(mCallback4);
        }
        // Example: a model whose hasNegativeButton() is true shows the negative button with its
        // text, while false sets GONE so the button takes no space. The positive label is a
        // resource id, so the int overload of setText is used.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.btnNegative, modelNegBtnText);
            this.btnNegative.setVisibility(modelVisibilityNegativeButtonViewVisible);
            this.btnPositive.setText(modelPositiveText);
            BindingAdaptersKt.setStartMargin(this.btnPositive, modelPositiveButtonMarginStart);
            BindingAdaptersKt.setSrcVector(this.icon, modelIcon);
            TextViewBindingAdapter.setText(this.tvInfo, modelMessage);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Id 1 comes from the negative button and id 2 from the positive one; the clicked view
        // argument is ignored and other ids do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // model
                com.elnevia.sharingsettings.bottomsheet.model.BottomSheetModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // callback
                com.elnevia.sharingsettings.bottomsheet.BottomSheetButtonsCallback callback = mCallback;



                callbackJavaLangObjectNull = (callback) != (null);
                modelJavaLangObjectNull = (model) != (null);
                // The click is dropped silently if either the callback or the model is null at
                // that moment.
                if (callbackJavaLangObjectNull) {




                    if (modelJavaLangObjectNull) {

                        // getState() is read at click time, so it reflects the model as it is now,
                        // not as of the last binding pass.
                        callback.onNegativeButtonClick(model.getState());
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model
                com.elnevia.sharingsettings.bottomsheet.model.BottomSheetModel model = mModel;
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // callback
                com.elnevia.sharingsettings.bottomsheet.BottomSheetButtonsCallback callback = mCallback;
                // model != null
                boolean modelJavaLangObjectNull = false;



                callbackJavaLangObjectNull = (callback) != (null);
                modelJavaLangObjectNull = (model) != (null);
                if (callbackJavaLangObjectNull) {




                    if (modelJavaLangObjectNull) {

                        callback.onPositiveButtonClick(model.getState());
                    }
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can mark this binding dirty.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callback
        flag 1 (0x2L): model
        flag 2 (0x4L): null
        flag 3 (0x8L): model.hasNegativeButton ? View.VISIBLE : View.GONE
        flag 4 (0x10L): model.hasNegativeButton ? View.VISIBLE : View.GONE
    flag mapping end*/
}
