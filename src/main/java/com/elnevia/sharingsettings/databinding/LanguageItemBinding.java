/*
 * Declares the typed view handles and the two bindable variables for the language_item row layout.
 * It also provides static methods that inflate that layout or attach to a view already inflated
 * from it. The concrete subclass implements the setters. The getters here return the protected
 * fields those setters write, so they give the last value set even before a rebind runs.
 */
package com.elnevia.sharingsettings.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LanguageItemBinding extends android.databinding.ViewDataBinding {
    // views
    @NonNull
    public final android.support.v7.widget.AppCompatTextView btnUpdate;
    @NonNull
    public final android.widget.TextView name;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView selectedLanguage;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView tvDownload;
    // variables
    @android.databinding.Bindable
    protected com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks mCallback;
    @android.databinding.Bindable
    protected com.elnevia.sharingsettings.model.LanguageUiModel mLanguage;

    /**
     * Only stores views the subclass has already taken from its bindings array. _localFieldCount
     * goes to the base class, and the subclass passes 0 because the row observes no fields.
     */
    protected LanguageItemBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.support.v7.widget.AppCompatTextView btnUpdate
        , android.widget.TextView name
        , android.support.v7.widget.AppCompatImageView selectedLanguage
        , android.support.v7.widget.AppCompatImageView tvDownload
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnUpdate = btnUpdate;
        this.name = name;
        this.selectedLanguage = selectedLanguage;
        this.tvDownload = tvDownload;
    }
    public abstract void setCallback(@Nullable com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks Callback);
    @Nullable
    public com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks getCallback() {
        return mCallback;
    }
    public abstract void setLanguage(@Nullable com.elnevia.sharingsettings.model.LanguageUiModel Language);
    @Nullable
    public com.elnevia.sharingsettings.model.LanguageUiModel getLanguage() {
        return mLanguage;
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is true the row is added to root. Otherwise root only supplies the
        // layout parameters for the row's top view.
        return android.databinding.DataBindingUtil.<LanguageItemBinding>inflate(inflater, com.elnevia.sharingsettings.R.layout.language_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent, the layout parameters on the row's top view are not applied and the view
        // is not attached anywhere.
        return android.databinding.DataBindingUtil.<LanguageItemBinding>inflate(inflater, com.elnevia.sharingsettings.R.layout.language_item, null, false, bindingComponent);
    }
    public static LanguageItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LanguageItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // For a view that was already inflated from language_item, the result is cast to this type
        // using that layout id.
        return (LanguageItemBinding)bind(bindingComponent, view, com.elnevia.sharingsettings.R.layout.language_item);
    }
}
