package android.viewbinding;

import android.view.View;

/**
 * Stand-in for the ViewBinding interface of the data-binding runtime (com.android.databinding:viewbinding, not served),
 * which ViewDataBinding implements.
 */
public interface ViewBinding {
  View getRoot();
}
