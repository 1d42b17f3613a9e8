/*
 * Exposes the download progress layout as final fields: the cancel and retry texts, the icon and
 * the status text. It also holds a retry callback and a progress model as bindable variables. The
 * inflate and bind factories all end in DataBindingUtil with R.layout.download_progress, which
 * yields the concrete subclass that implements setCallback and setModel. The getters here return
 * only what those setters last stored.
 */
package com.elnevia.sharingsettings.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnevia.sharingsettings.R;
import com.elnevia.sharingsettings.download.ProgressUiModel;
import com.elnevia.sharingsettings.download.RetryDownloadCallback;

public abstract class DownloadProgressBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final ConstraintLayout downloadProgressRoot;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView retry;

  @NonNull
  public final AppCompatTextView text;

  /**
   * Handles the cancel and retry clicks; it is read when a click happens, so it may be swapped at
   * any time.
   */
  @Bindable
  protected RetryDownloadCallback mCallback;

  /**
   * Supplies the status text, the icon and the visibility of the cancel and retry controls.
   */
  @Bindable
  protected ProgressUiModel mModel;

  protected DownloadProgressBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView cancel, ConstraintLayout downloadProgressRoot,
      AppCompatImageView icon, AppCompatTextView retry, AppCompatTextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.downloadProgressRoot = downloadProgressRoot;
    this.icon = icon;
    this.retry = retry;
    this.text = text;
  }

  public abstract void setCallback(@Nullable RetryDownloadCallback callback);

  @Nullable
  public RetryDownloadCallback getCallback() {
    return mCallback;
  }

  public abstract void setModel(@Nullable ProgressUiModel model);

  @Nullable
  public ProgressUiModel getModel() {
    return mModel;
  }

  @NonNull
  public static DownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<DownloadProgressBinding>inflate(inflater, R.layout.download_progress, root, attachToRoot, component);
  }

  @NonNull
  public static DownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflated with no parent and not attached; the caller places getRoot() into a container.
    return DataBindingUtil.<DownloadProgressBinding>inflate(inflater, R.layout.download_progress, null, false, component);
  }

  public static DownloadProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DownloadProgressBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Valid only for a view inflated from download_progress, as the layout id selects the binding
    // class.
    return (DownloadProgressBinding)bind(component, view, R.layout.download_progress);
  }
}
