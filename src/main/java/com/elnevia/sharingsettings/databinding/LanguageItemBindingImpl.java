/*
 * Binds one language row that shows a name, a selected mark, a download icon and an update button,
 * each icon shown or hidden by flags on a LanguageUiModel. A click on the row root is passed to a
 * LanguageItemCallbacks. The setters set a bit in mDirtyFlags and request a rebind.
 * executeBindings takes and clears the bits under the lock, reads the model once and applies the
 * text and visibilities, and attaches the row click listener only on a full rebind. When the row
 * is clicked, the current callback and model fields are read, not values captured during binding.
 */
package com.elnevia.sharingsettings.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnevia.sharingsettings.BR;

public class LanguageItemBindingImpl extends LanguageItemBinding  implements com.elnevia.sharingsettings.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public LanguageItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 name, 2 selectedLanguage, 3 tvDownload and 4 btnUpdate. The
        // super call below passes them to the public fields in the order the base constructor
        // expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LanguageItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means this row observes nothing, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.support.v7.widget.AppCompatImageView) bindings[2]
            , (android.support.v7.widget.AppCompatImageView) bindings[3]
            );
        this.btnUpdate.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.selectedLanguage.setTag(null);
        this.tvDownload.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback7 = new com.elnevia.sharingsettings.generated.callback.OnClickListener(this, 1);
        // This runs after mCallback7 exists, because the full rebind it schedules attaches that
        // listener to the root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit and is included in both masks in executeBindings, so
                // text, visibilities and the click listener are all applied.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, even the callback bit, which changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown variable ids return false without throwing. A known id with an object of the wrong
     * type fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.callback == variableId) {
            setCallback((com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks) variable);
        }
        else if (BR.language == variableId) {
            setLanguage((com.elnevia.sharingsettings.model.LanguageUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallback(@Nullable com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks Callback) {
        // Bit 0x1 lies outside both masks in executeBindings, so no view changes. The listener
        // reads mCallback on each click, so the new callback applies at once.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }
    public void setLanguage(@Nullable com.elnevia.sharingsettings.model.LanguageUiModel Language) {
        // Bit 0x2 refreshes the name and the three visibilities but leaves the click listener
        // alone.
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
            // Snapshot and clear under the lock, so a setter racing with this pass re-marks its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks Callback = mCallback;
        java.lang.String languageDisplayName = null;
        com.elnevia.sharingsettings.model.LanguageUiModel Language = mLanguage;
        int languageDownloadableVISIBLEGONE = 0;
        boolean languageDownloadable = false;
        boolean languageHasUpdate = false;
        int languageHasUpdateVISIBLEGONE = 0;
        int languageSelectedVISIBLEGONE = 0;
        boolean languageSelected = false;

        // Mask 0x6 covers a new model (0x2) or a full rebind (0x4).
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null model the name is null and all three flags stay false, so the
                // download icon, update button and selected mark all end GONE.
                if (Language != null) {
                    // read Language.displayName
                    languageDisplayName = Language.getDisplayName();
                    // read Language.downloadable
                    languageDownloadable = Language.isDownloadable();
                    // read Language.hasUpdate
                    languageHasUpdate = Language.getHasUpdate();
                    // read Language.selected
                    languageSelected = Language.isSelected();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(languageDownloadable) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                    if((dirtyFlags & 0x6L) != 0) {
                if(languageHasUpdate) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                    }
            if((dirtyFlags & 0x6L) != 0) {
                    if((dirtyFlags & 0x6L) != 0) {
                if(languageSelected) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                    }


                // read languageDownloadable ? 0 : 8

                languageDownloadableVISIBLEGONE = languageDownloadable ? android.view.View.VISIBLE : android.view.View.GONE;
                // read languageHasUpdate ? 0 : 8

                languageHasUpdateVISIBLEGONE = languageHasUpdate ? android.view.View.VISIBLE : android.view.View.GONE;
                // read languageSelected ? 0 : 8

                languageSelectedVISIBLEGONE = languageSelected ? android.view.View.VISIBLE : android.view.View.GONE;


        }
        // Each flag maps to VISIBLE or GONE, never INVISIBLE, so a hidden icon gives up its space.
        // Example: downloadable true, hasUpdate false and selected true give tvDownload and
        // selectedLanguage VISIBLE and btnUpdate GONE.
        if ((dirtyFlags & 0x6L) != 0) {

            this.btnUpdate.setVisibility(languageHasUpdateVISIBLEGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, languageDisplayName);
            this.selectedLanguage.setVisibility(languageSelectedVISIBLEGONE);
            this.tvDownload.setVisibility(languageDownloadableVISIBLEGONE);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // This is attached only on a full rebind, which the constructor's invalidateAll
            // ensures for the first pass. setCallback needs no re-attach because the listener
            // reads mCallback on each click.
            this.mboundView0.setOnClickListener(mCallback7);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // language
        com.elnevia.sharingsettings.model.LanguageUiModel Language = mLanguage;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback
        com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks Callback = mCallback;



        // A null callback drops the click. The language passed is the current mLanguage and may be
        // null.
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
