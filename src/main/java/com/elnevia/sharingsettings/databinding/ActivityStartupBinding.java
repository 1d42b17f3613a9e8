package com.elnevia.sharingsettings.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnevia.sharingsettings.R;

/**
 * Startup layout made of two included layouts, each with its own binding. It has no variables of
 * its own.
 */
public abstract class ActivityStartupBinding extends ViewDataBinding {
  @NonNull
  public final BottomSheetContentBinding bottomContentStartup;

  @NonNull
  public final DownloadProgressBinding downloadProgress;

  protected ActivityStartupBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, BottomSheetContentBinding bottomContentStartup,
      DownloadProgressBinding downloadProgress) {
    // _localFieldCount must cover both included bindings so changes inside them can be observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContentStartup = bottomContentStartup;
    // Marks the included binding as contained, so its rebind requests go through this binding.
    setContainedBinding(this.bottomContentStartup);
    this.downloadProgress = downloadProgress;
    setContainedBinding(this.downloadProgress);
  }

  @NonNull
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if none was set app-wide.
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
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is false, root only supplies layout params.
    return (ActivityStartupBinding)DataBindingUtil.inflate(inflater, R.layout.activity_startup, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Never attaches to a parent, because root is null and attachToRoot is false.
    return (ActivityStartupBinding)DataBindingUtil.inflate(inflater, R.layout.activity_startup, null, false, bindingComponent);
  }

  public static ActivityStartupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use it if:
   * <ul>
   * <li>You want to use this binding class inside another binding class</li>
   * <li>You want to bind a binding adapter that needs a component instance, without binding to their views</li>
   * </ul>
   */
  public static ActivityStartupBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated activity_startup layout.
    return (ActivityStartupBinding)bind(bindingComponent, view, R.layout.activity_startup);
  }
}
