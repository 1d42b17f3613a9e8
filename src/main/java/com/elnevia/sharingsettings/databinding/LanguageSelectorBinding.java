/*
 * Declares the view handles and the single bindable model for the language_selector screen. The
 * screen holds a toolbar with a title, a done text and a divider, a logo, a language list, an
 * overlay, and two included layouts: a bottom sheet and a download progress panel. The included
 * layouts are exposed as their own binding objects and registered with setContainedBinding, so the
 * parent binding can observe them. Static inflate and bind methods return the concrete binding for
 * that layout. setModel is left to the subclass, and getModel returns the field it writes.
 */
package com.elnevia.sharingsettings.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LanguageSelectorBinding extends android.databinding.ViewDataBinding {
    // views
    @NonNull
    public final com.elnevia.sharingsettings.databinding.BottomSheetContentBinding bottomContentLanguage;
    @NonNull
    public final com.elnevia.sharingsettings.databinding.DownloadProgressBinding downloadProgress;
    @NonNull
    public final android.support.v7.widget.RecyclerView languageList;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView logo;
    @NonNull
    public final View overlay;
    @NonNull
    public final android.widget.RelativeLayout toolbar;
    @NonNull
    public final View toolbarDivider;
    @NonNull
    public final android.widget.TextView tvDone;
    @NonNull
    public final android.widget.TextView tvTitle;
    // variables
    @android.databinding.Bindable
    protected com.elnevia.sharingsettings.language.LanguageSelectorUiModel mModel;

    /**
     * _localFieldCount goes through to the base class. The subclass passes 2, one for each
     * included binding.
     */
    protected LanguageSelectorBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.elnevia.sharingsettings.databinding.BottomSheetContentBinding bottomContentLanguage
        , com.elnevia.sharingsettings.databinding.DownloadProgressBinding downloadProgress
        , android.support.v7.widget.RecyclerView languageList
        , android.support.v7.widget.AppCompatImageView logo
        , View overlay
        , android.widget.RelativeLayout toolbar
        , View toolbarDivider
        , android.widget.TextView tvDone
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomContentLanguage = bottomContentLanguage;
        // Registers the included binding with this parent, which lets the subclass's onFieldChange
        // hear about changes to it. The download panel is registered the same way just below.
        setContainedBinding(this.bottomContentLanguage);
        this.downloadProgress = downloadProgress;
        setContainedBinding(this.downloadProgress);
        this.languageList = languageList;
        this.logo = logo;
        this.overlay = overlay;
        this.toolbar = toolbar;
        this.toolbarDivider = toolbarDivider;
        this.tvDone = tvDone;
        this.tvTitle = tvTitle;
    }
    public abstract void setModel(@Nullable com.elnevia.sharingsettings.language.LanguageSelectorUiModel Model);
    @Nullable
    public com.elnevia.sharingsettings.language.LanguageSelectorUiModel getModel() {
        return mModel;
    }

    @NonNull
    public static LanguageSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component held by DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LanguageSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the screen is added to root or root only supplies layout
        // parameters.
        return android.databinding.DataBindingUtil.<LanguageSelectorBinding>inflate(inflater, com.elnevia.sharingsettings.R.layout.language_selector, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LanguageSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LanguageSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent, the layout parameters on the top view are not applied and nothing is
        // attached.
        return android.databinding.DataBindingUtil.<LanguageSelectorBinding>inflate(inflater, com.elnevia.sharingsettings.R.layout.language_selector, null, false, bindingComponent);
    }
    public static LanguageSelectorBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LanguageSelectorBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from language_selector, casting the result for that layout
        // id.
        return (LanguageSelectorBinding)bind(bindingComponent, view, com.elnevia.sharingsettings.R.layout.language_selector);
    }
}
