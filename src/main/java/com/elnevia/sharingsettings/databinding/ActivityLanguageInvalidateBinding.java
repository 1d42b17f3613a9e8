package com.elnevia.sharingsettings.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnevia.sharingsettings.R;
import com.elnevia.sharingsettings.language.invalidate.InvalidateInteractor;
import com.elnevia.sharingsettings.language.invalidate.LanguageInvalidatorUiModel;

/**
 * View references for the activity_language_invalidate layout. There are two bindable variables:
 * the interactor that receives the four button actions, and the UI model.
 */
public abstract class ActivityLanguageInvalidateBinding extends ViewDataBinding {
  @NonNull
  public final Button btnInvalidateVoiceData;

  @NonNull
  public final Button btnInvalidateWordlists;

  @NonNull
  public final Button btnRemoveVoice;

  @NonNull
  public final Button btnSelectW3wData;

  @NonNull
  public final RelativeLayout descLayout;

  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvInvalidateDisclaimer;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected InvalidateInteractor mInvalidateInteractor;

  @Bindable
  protected LanguageInvalidatorUiModel mModel;

  /**
   * Parameters are in alphabetical order of field name, not layout order. The subclass maps each
   * array slot to the matching argument.
   */
  protected ActivityLanguageInvalidateBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnInvalidateVoiceData, Button btnInvalidateWordlists,
      Button btnRemoveVoice, Button btnSelectW3wData, RelativeLayout descLayout,
      RecyclerView languageList, RelativeLayout toolbar, View toolbarDivider, TextView tvDescription,
      TextView tvInvalidateDisclaimer, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnInvalidateVoiceData = btnInvalidateVoiceData;
    this.btnInvalidateWordlists = btnInvalidateWordlists;
    this.btnRemoveVoice = btnRemoveVoice;
    this.btnSelectW3wData = btnSelectW3wData;
    this.descLayout = descLayout;
    this.languageList = languageList;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
    this.tvDescription = tvDescription;
    this.tvInvalidateDisclaimer = tvInvalidateDisclaimer;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations decide whether a new interactor triggers a rebind. Click handling reads
   * mInvalidateInteractor directly.
   */
  public abstract void setInvalidateInteractor(
      @Nullable InvalidateInteractor invalidateInteractor);

  /**
   * Null until a non-null interactor is set.
   */
  @Nullable
  public InvalidateInteractor getInvalidateInteractor() {
    return mInvalidateInteractor;
  }

  /**
   * Implementations must store the value in mModel for getModel to return it.
   */
  public abstract void setModel(@Nullable LanguageInvalidatorUiModel model);

  /**
   * Returns whatever was last stored, which is null initially.
   */
  @Nullable
  public LanguageInvalidatorUiModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityLanguageInvalidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if none was set app-wide.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use it if:
   * <ul>
   * <li>You want to use this binding class inside another binding class.</li>
   * <li>You want to bind a binding adapter that needs a component instance, without binding to their views.</li>
   * </ul>
   */
  @NonNull
  public static ActivityLanguageInvalidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is false, root is used only for layout params and the returned view is not
    // added to it.
    return (ActivityLanguageInvalidateBinding)DataBindingUtil.inflate(inflater, R.layout.activity_language_invalidate, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityLanguageInvalidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use it if:
   * <ul>
   * <li>You want to use this binding class inside another binding class.</li>
   * <li>You want to bind a binding adapter that needs a component instance, without binding to their views.</li>
   * </ul>
   */
  @NonNull
  public static ActivityLanguageInvalidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Never attaches to a parent, because root is null and attachToRoot is false.
    return (ActivityLanguageInvalidateBinding)DataBindingUtil.inflate(inflater, R.layout.activity_language_invalidate, null, false, bindingComponent);
  }

  public static ActivityLanguageInvalidateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use it if:
   * <ul>
   * <li>You want to use this binding class inside another binding class.</li>
   * <li>You want to bind a binding adapter that needs a component instance, without binding to their views.</li>
   * </ul>
   */
  public static ActivityLanguageInvalidateBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated activity_language_invalidate layout.
    return (ActivityLanguageInvalidateBinding)bind(bindingComponent, view, R.layout.activity_language_invalidate);
  }
}
