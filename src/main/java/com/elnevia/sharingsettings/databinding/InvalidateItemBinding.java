/*
 * Exposes the invalidate item layout: its single TextView is the name field, and its two
 * variables, a callback and a language of type InvalidateUiModel, are held as bindable fields. The
 * inflate and bind factories all end in DataBindingUtil with R.layout.invalidate_item, which
 * returns the concrete subclass for that layout. That subclass implements both setters, and the
 * getters here return only the values they last stored.
 */
package com.elnevia.sharingsettings.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnevia.sharingsettings.R;
import com.elnevia.sharingsettings.interfaces.InvalidateItemCallbacks;
import com.elnevia.sharingsettings.model.InvalidateUiModel;

public abstract class InvalidateItemBinding extends ViewDataBinding {

  @NonNull
  public final TextView name;

  @Bindable
  protected InvalidateItemCallbacks mCallback;

  @Bindable
  protected InvalidateUiModel mLanguage;

  protected InvalidateItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.name = name;
  }

  public abstract void setCallback(@Nullable InvalidateItemCallbacks callback);

  @Nullable
  public InvalidateItemCallbacks getCallback() {
    return mCallback;
  }

  public abstract void setLanguage(@Nullable InvalidateUiModel language);

  @Nullable
  public InvalidateUiModel getLanguage() {
    return mLanguage;
  }

  @NonNull
  public static InvalidateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which stays null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InvalidateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // params.
    return DataBindingUtil.<InvalidateItemBinding>inflate(inflater, R.layout.invalidate_item, root, attachToRoot, component);
  }

  @NonNull
  public static InvalidateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InvalidateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates unattached and without a parent, so the caller must add getRoot() to a container.
    return DataBindingUtil.<InvalidateItemBinding>inflate(inflater, R.layout.invalidate_item, null, false, component);
  }

  public static InvalidateItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static InvalidateItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast holds only for a view inflated from invalidate_item, since the layout id decides
    // which binding class is built.
    return (InvalidateItemBinding)bind(component, view, R.layout.invalidate_item);
  }
}
