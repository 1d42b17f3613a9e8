/*
 * Drives the language_selector screen from a LanguageSelectorUiModel. The model's flags decide
 * which of the list, the logo, the toolbar with its divider, and the overlay are shown, and its
 * title resource id sets the title text. The two included layouts keep their own bindings. This
 * class passes invalidation, the lifecycle owner and pending-binding checks on to them, and runs
 * their bindings at the end of each of its own passes. mDirtyFlags holds one bit per input:
 * download panel, bottom sheet, model and full rebind. Setters and child change events set these
 * bits, and executeBindings takes and clears them under the lock.
 */
package com.elnevia.sharingsettings.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnevia.sharingsettings.BR;
import com.elnevia.sharingsettings.BindingAdaptersKt;

public class LanguageSelectorBindingImpl extends LanguageSelectorBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the 10 binding slots passed to mapBindings below.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(10);
        // Under the root (slot 0), the bottom_sheet_content include goes to slot 7 and
        // download_progress to slot 8. Each arrives as its own binding object rather than a plain
        // view.
        sIncludes.setIncludes(0, 
            new String[] {"bottom_sheet_content", "download_progress"},
            new int[] {7, 8},
            new int[] {com.elnevia.sharingsettings.R.layout.bottom_sheet_content,
                com.elnevia.sharingsettings.R.layout.download_progress});
        sViewsWithIds = new android.util.SparseIntArray();
        // tv_done is found by its view id rather than a binding tag and placed in slot 9, which is
        // why its tag is not cleared in the constructor.
        sViewsWithIds.put(com.elnevia.sharingsettings.R.id.tv_done, 9);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public LanguageSelectorBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 1 toolbar, 2 tvTitle, 3 toolbarDivider, 4 logo, 5 languageList, 6 overlay, 7 and
        // 8 the included bindings, 9 tvDone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LanguageSelectorBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, for the download panel and bottom sheet bindings, which arrive in
        // onFieldChange as ids 0 and 1.
        super(bindingComponent, root, 2
            , (com.elnevia.sharingsettings.databinding.BottomSheetContentBinding) bindings[7]
            , (com.elnevia.sharingsettings.databinding.DownloadProgressBinding) bindings[8]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (android.support.v7.widget.AppCompatImageView) bindings[4]
            , (android.view.View) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            );
        this.languageList.setTag(null);
        this.logo.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.overlay.setTag(null);
        this.toolbar.setTag(null);
        this.toolbarDivider.setTag(null);
        this.tvTitle.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit, and the 0xc mask in executeBindings includes it. The
                // included bindings are invalidated as well, because they rebind on their own
                // flags.
                mDirtyFlags = 0x8L;
        }
        bottomContentLanguage.invalidateAll();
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
        // Pending work in either included layout also counts, so a caller waiting on this binding
        // also waits for them.
        if (bottomContentLanguage.hasPendingBindings()) {
            return true;
        }
        if (downloadProgress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the model variable is known; other ids return false and a wrong type fails the
        // cast.
        if (BR.model == variableId) {
            setModel((com.elnevia.sharingsettings.language.LanguageSelectorUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.elnevia.sharingsettings.language.LanguageSelectorUiModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x4 lies inside the 0xc mask, so a new model refreshes the title and every
            // visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included layouts get the same owner as this binding.
        bottomContentLanguage.setLifecycleOwner(lifecycleOwner);
        downloadProgress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the download panel binding and 1 is the bottom sheet binding. Any other
        // id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeDownloadProgress((com.elnevia.sharingsettings.databinding.DownloadProgressBinding) object, fieldId);
            case 1 :
                return onChangeBottomContentLanguage((com.elnevia.sharingsettings.databinding.BottomSheetContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDownloadProgress(com.elnevia.sharingsettings.databinding.DownloadProgressBinding DownloadProgress, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1, and returning true makes the base
        // class schedule a rebind. The bit is outside the 0xc mask, so this class updates none of
        // its views. The child is then rebound through executeBindingsOn.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomContentLanguage(com.elnevia.sharingsettings.databinding.BottomSheetContentBinding BottomContentLanguage, int fieldId) {
        // Same rule as the download panel, using bit 0x2.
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
            // Snapshot and clear under the lock, so a setter racing with this pass re-marks its
            // bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elnevia.sharingsettings.language.LanguageSelectorUiModel Model = mModel;
        int ModelOverlayVISIBLEGONE = 0;
        int ModelListVISIBLEGONE = 0;
        int ModelToolbarVISIBLEGONE = 0;
        int ModelLogoVISIBLEGONE = 0;
        boolean ModelOverlayVisible = false;
        int ModelTitle = 0;
        boolean ModelListVisible = false;
        boolean ModelToolbarVisible = false;
        boolean ModelLogoVisible = false;

        // 0xc is model (0x4) or full rebind (0x8). Example: a BR._all change in the bottom sheet
        // leaves only 0x2, so this block and the view updates are skipped and only the children
        // are rebound.
        if ((dirtyFlags & 0xcL) != 0) {



                // With a null model every visibility flag stays false, so the list, logo, toolbar,
                // divider and overlay all end GONE.
                if (Model != null) {
                    // read Model.title
                    ModelTitle = Model.getTitle();
                    // read Model.listVisible
                    ModelListVisible = Model.isListVisible();
                    // read Model.logoVisible
                    ModelLogoVisible = Model.isLogoVisible();
                    // read Model.toolbarVisible
                    ModelToolbarVisible = Model.isToolbarVisible();
                    // read Model.overlayVisible
                    ModelOverlayVisible = Model.isOverlayVisible();
                }
            if((dirtyFlags & 0xcL) != 0) {
                if(ModelListVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(ModelLogoVisible) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(ModelToolbarVisible) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(ModelOverlayVisible) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read ModelListVisible ? 0 : 8

                ModelListVISIBLEGONE = ModelListVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                // read ModelLogoVisible ? 0 : 8

                ModelLogoVISIBLEGONE = ModelLogoVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                // read ModelToolbarVisible ? 0 : 8

                ModelToolbarVISIBLEGONE = ModelToolbarVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                // read ModelOverlayVisible ? 0 : 8

                ModelOverlayVISIBLEGONE = ModelOverlayVisible ? android.view.View.VISIBLE : android.view.View.GONE;


        }
        // The overlay uses a plain setVisibility, while the other four go through
        // setAnimatedVisibility. The toolbar and its divider share one value, so here they show or
        // hide together. Example: listVisible true and toolbarVisible false leave the list VISIBLE
        // and both toolbar views GONE.
        if ((dirtyFlags & 0xcL) != 0) {

            BindingAdaptersKt.setAnimatedVisibility(this.languageList, ModelListVISIBLEGONE);
            BindingAdaptersKt.setAnimatedVisibility(this.logo, ModelLogoVISIBLEGONE);
            this.overlay.setVisibility(ModelOverlayVISIBLEGONE);
            BindingAdaptersKt.setAnimatedVisibility(this.toolbar, ModelToolbarVISIBLEGONE);
            BindingAdaptersKt.setAnimatedVisibility(this.toolbarDivider, ModelToolbarVISIBLEGONE);
            // getTitle returns an int, so this calls the setText overload that takes a string
            // resource id, not a number to display.
            this.tvTitle.setText(ModelTitle);
        }
        // Runs on every pass, whatever bits were set, so pending changes in the included layouts
        // are applied in the same pass as this binding's own.
        executeBindingsOn(bottomContentLanguage);
        executeBindingsOn(downloadProgress);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
        /* flag mapping
            flag 0 (0x1L): downloadProgress
            flag 1 (0x2L): bottomContentLanguage
            flag 2 (0x4L): model
            flag 3 (0x8L): null
        flag mapping end*/
}
