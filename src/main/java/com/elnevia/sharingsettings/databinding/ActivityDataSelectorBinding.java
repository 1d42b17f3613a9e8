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
import com.elnevia.sharingsettings.dataselector.W3wDataSelectorCallbacks;

/**
 * View references for the activity_data_selector layout. The subclass supplies setCallback and the
 * binding logic.
 */
public abstract class ActivityDataSelectorBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRestart;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView w3wDataList;

  @Bindable
  protected W3wDataSelectorCallbacks mCallback;

  /**
   * Views arrive already located by the subclass. _localFieldCount is how many observable fields
   * this binding tracks.
   */
  protected ActivityDataSelectorBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnRestart, RelativeLayout toolbar, View toolbarDivider,
      TextView tvTitle, RecyclerView w3wDataList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRestart = btnRestart;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
    this.tvTitle = tvTitle;
    this.w3wDataList = w3wDataList;
  }

  /**
   * Implementations must store the value in mCallback, or getCallback will not return it.
   */
  public abstract void setCallback(@Nullable W3wDataSelectorCallbacks callback);

  /**
   * Null until setCallback is given a non-null value, and null again after it is given null.
   */
  @Nullable
  public W3wDataSelectorCallbacks getCallback() {
    return mCallback;
  }

  @NonNull
  public static ActivityDataSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was set app-wide, and may be null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use it if:
   * <ul>
   * <li>You want to use this binding class inside another binding class</li>
   * <li>You want to bind a binding adapter that needs a component instance, without binding to their views</li>
   * </ul>
   */
  @NonNull
  public static ActivityDataSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityDataSelectorBinding)DataBindingUtil.inflate(inflater, R.layout.activity_data_selector, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityDataSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use it if:
   * <ul>
   * <li>You want to use this binding class inside another binding class</li>
   * <li>You want to bind a binding adapter that needs a component instance, without binding to their views</li>
   * </ul>
   */
  @NonNull
  public static ActivityDataSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Never attaches to a parent, because root is null and attachToRoot is false, so no parent
    // layout params are applied.
    return (ActivityDataSelectorBinding)DataBindingUtil.inflate(inflater, R.layout.activity_data_selector, null, false, bindingComponent);
  }

  public static ActivityDataSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use it if:
   * <ul>
   * <li>You want to use this binding class inside another binding class</li>
   * <li>You want to bind a binding adapter that needs a component instance, without binding to their views</li>
   * </ul>
   */
  public static ActivityDataSelectorBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated activity_data_selector layout.
    return (ActivityDataSelectorBinding)bind(bindingComponent, view, R.layout.activity_data_selector);
  }
}
