/*
 * Base binding for the w3w_data_item row layout. It exposes the name TextView and holds two
 * bindable variables, the row model and the selection listener, whose setters the concrete
 * subclass implements by recording a dirty flag and requesting a rebind. The static inflate
 * overloads create the layout through DataBindingUtil, and the bind overloads attach to a view
 * already inflated from it. Each overload that takes no DataBindingComponent passes
 * DataBindingUtil's default one.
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
import com.elnevia.sharingsettings.dataselector.W3wDataModel;
import com.elnevia.sharingsettings.dataselector.W3wDataSelectedListener;

public abstract class W3wDataItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView name;
    /**
     * Read back by getItem; only the subclass setter writes it, so changes reach the views through
     * its rebind.
     */
    @Bindable
    protected W3wDataModel mItem;
    @Bindable
    protected W3wDataSelectedListener mCallback;

    protected W3wDataItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView name
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.name = name;
    }

    public abstract void setItem(@Nullable W3wDataModel item);

    @Nullable
    public W3wDataModel getItem() {
        return mItem;
    }

    /**
     * The listener is used when the row is clicked, not when the row is drawn.
     */
    public abstract void setCallback(@Nullable W3wDataSelectedListener callback);

    @Nullable
    public W3wDataSelectedListener getCallback() {
        return mCallback;
    }

    @NonNull
    public static W3wDataItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static W3wDataItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<W3wDataItemBinding>inflate(inflater, R.layout.w3w_data_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static W3wDataItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static W3wDataItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a container itself.
        return DataBindingUtil.<W3wDataItemBinding>inflate(inflater, R.layout.w3w_data_item, null, false, bindingComponent);
    }
    public static W3wDataItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only for a view inflated from w3w_data_item.
     */
    public static W3wDataItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (W3wDataItemBinding)bind(bindingComponent, view, R.layout.w3w_data_item);
    }
}
