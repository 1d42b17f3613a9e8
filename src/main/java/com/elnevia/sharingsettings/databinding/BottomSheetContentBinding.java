/*
 * Exposes the bottom sheet content layout as final fields: its buttons, icon, message text and two
 * guidelines. It also holds the callback and model that the layout reads as bindable variables.
 * The static inflate and bind factories all end in DataBindingUtil with
 * R.layout.bottom_sheet_content, which returns the concrete subclass for that layout. That
 * subclass implements setCallback and setModel, and the getters here only return what those
 * setters last stored.
 */
package com.elnevia.sharingsettings.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnevia.sharingsettings.R;
import com.elnevia.sharingsettings.bottomsheet.BottomSheetButtonsCallback;
import com.elnevia.sharingsettings.bottomsheet.model.BottomSheetModel;

public abstract class BottomSheetContentBinding extends ViewDataBinding {

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final Guideline verticalGuidelineEnd;

  @NonNull
  public final Guideline verticalGuidelineStart;

  /**
   * Receives the button clicks; the subclass reads it when a click happens, not during a binding
   * pass.
   */
  @Bindable
  protected BottomSheetButtonsCallback mCallback;

  /**
   * Source of the message, icon, margin and negative-button visibility; its state is also handed
   * to the callback on each click.
   */
  @Bindable
  protected BottomSheetModel mModel;

  /**
   * The views arrive already located in the inflated tree; this constructor only stores them.
   */
  protected BottomSheetContentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnNegative, Button btnPositive, ConstraintLayout contentRoot,
      AppCompatImageView icon, TextView tvInfo, Guideline verticalGuidelineEnd,
      Guideline verticalGuidelineStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.contentRoot = contentRoot;
    this.icon = icon;
    this.tvInfo = tvInfo;
    this.verticalGuidelineEnd = verticalGuidelineEnd;
    this.verticalGuidelineStart = verticalGuidelineStart;
  }

  public abstract void setCallback(@Nullable BottomSheetButtonsCallback callback);

  @Nullable
  public BottomSheetButtonsCallback getCallback() {
    return mCallback;
  }

  public abstract void setModel(@Nullable BottomSheetModel model);

  @Nullable
  public BottomSheetModel getModel() {
    return mModel;
  }

  @NonNull
  public static BottomSheetContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component, which stays null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return DataBindingUtil.<BottomSheetContentBinding>inflate(inflater, R.layout.bottom_sheet_content, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates detached with no parent, so the caller must add getRoot() to a container itself.
    return DataBindingUtil.<BottomSheetContentBinding>inflate(inflater, R.layout.bottom_sheet_content, null, false, component);
  }

  public static BottomSheetContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static BottomSheetContentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast holds only for a view inflated from bottom_sheet_content, since the layout id picks
    // which binding class is built.
    return (BottomSheetContentBinding)bind(component, view, R.layout.bottom_sheet_content);
  }
}
