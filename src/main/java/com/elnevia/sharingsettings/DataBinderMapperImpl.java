/*
 * Resolves Android data-binding requests for this module's nine layouts. A static table turns each
 * R.layout id into a small internal id from 1 to 9. getDataBinder switches on that id, checks the
 * root view's tag and builds the matching binding class. getLayoutId does the reverse, from a tag
 * string to an R.layout id, and convertBrIdToString turns BR variable ids back into names. Unknown
 * layouts yield null or 0 rather than an error, and collectDependencies adds the base-adapters
 * mapper.
 */
package com.elnevia.sharingsettings;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.elnevia.sharingsettings.databinding.ActivityDataSelectorBindingImpl;
import com.elnevia.sharingsettings.databinding.ActivityLanguageInvalidateBindingImpl;
import com.elnevia.sharingsettings.databinding.ActivityStartupBindingImpl;
import com.elnevia.sharingsettings.databinding.BottomSheetContentBindingImpl;
import com.elnevia.sharingsettings.databinding.DownloadProgressBindingImpl;
import com.elnevia.sharingsettings.databinding.InvalidateItemBindingImpl;
import com.elnevia.sharingsettings.databinding.LanguageItemBindingImpl;
import com.elnevia.sharingsettings.databinding.LanguageSelectorBindingImpl;
import com.elnevia.sharingsettings.databinding.W3wDataItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYDATASELECTOR = 1;

  private static final int LAYOUT_ACTIVITYLANGUAGEINVALIDATE = 2;

  private static final int LAYOUT_ACTIVITYSTARTUP = 3;

  private static final int LAYOUT_BOTTOMSHEETCONTENT = 4;

  private static final int LAYOUT_DOWNLOADPROGRESS = 5;

  private static final int LAYOUT_INVALIDATEITEM = 6;

  private static final int LAYOUT_LANGUAGEITEM = 7;

  private static final int LAYOUT_LANGUAGESELECTOR = 8;

  private static final int LAYOUT_W3WDATAITEM = 9;

  /**
   * Maps R.layout ids to internal ids 1 to 9. Id 0 is left unused because SparseIntArray.get
   * returns 0 for a missing key.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_data_selector, LAYOUT_ACTIVITYDATASELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_language_invalidate, LAYOUT_ACTIVITYLANGUAGEINVALIDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_startup, LAYOUT_ACTIVITYSTARTUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_content, LAYOUT_BOTTOMSHEETCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_progress, LAYOUT_DOWNLOADPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.invalidate_item, LAYOUT_INVALIDATEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.language_item, LAYOUT_LANGUAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.language_selector, LAYOUT_LANGUAGESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.w3w_data_item, LAYOUT_W3WDATAITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An R.layout id that is not in the table gives 0, which the check below treats as a layout
    // not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The root view's tag identifies which layout was inflated. Without a tag no binding can be
      // chosen, so a known layout with no tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDATASELECTOR: {
          // Each layout accepts only its "_0" tag, and any other tag on a known layout throws
          // IllegalArgumentException. Example: R.layout.language_item looks up 7, and a tag of
          // layout/language_item_0 yields a LanguageItemBindingImpl.
          if("layout/activity_data_selector_0".equals(tag)) {
            return new ActivityDataSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_data_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLANGUAGEINVALIDATE: {
          if("layout/activity_language_invalidate_0".equals(tag)) {
            return new ActivityLanguageInvalidateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_language_invalidate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTARTUP: {
          if("layout/activity_startup_0".equals(tag)) {
            return new ActivityStartupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_startup is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETCONTENT: {
          if("layout/bottom_sheet_content_0".equals(tag)) {
            return new BottomSheetContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_content is invalid. Received: " + tag);
        }
        case  LAYOUT_DOWNLOADPROGRESS: {
          if("layout/download_progress_0".equals(tag)) {
            return new DownloadProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for download_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_INVALIDATEITEM: {
          if("layout/invalidate_item_0".equals(tag)) {
            return new InvalidateItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for invalidate_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LANGUAGEITEM: {
          if("layout/language_item_0".equals(tag)) {
            return new LanguageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for language_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LANGUAGESELECTOR: {
          if("layout/language_selector_0".equals(tag)) {
            return new LanguageSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for language_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_W3WDATAITEM: {
          if("layout/w3w_data_item_0".equals(tag)) {
            return new W3wDataItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for w3w_data_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts that are absent from the table, so the caller gets null instead of
    // an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A known layout whose first view has no tag throws;
      // every other path in this method ends in null, because no case here builds a binding.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverses the tag check in getDataBinder. A tag such as layout/w3w_data_item_0 gives
    // R.layout.w3w_data_item, and a null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 5 match the constants in BR. Any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lists the base-adapters mapper so that layouts from that library can be resolved alongside
    // the ones here.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built the first time convertBrIdToString touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "invalidateInteractor");
      sKeys.put(3, "callback");
      sKeys.put(4, "model");
      sKeys.put(5, "language");
    }
  }

  /**
   * Holds the tag-to-layout entries and is built on first use by getLayoutId. Its keys must stay
   * identical to the tag strings tested in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_data_selector_0", R.layout.activity_data_selector);
      sKeys.put("layout/activity_language_invalidate_0", R.layout.activity_language_invalidate);
      sKeys.put("layout/activity_startup_0", R.layout.activity_startup);
      sKeys.put("layout/bottom_sheet_content_0", R.layout.bottom_sheet_content);
      sKeys.put("layout/download_progress_0", R.layout.download_progress);
      sKeys.put("layout/invalidate_item_0", R.layout.invalidate_item);
      sKeys.put("layout/language_item_0", R.layout.language_item);
      sKeys.put("layout/language_selector_0", R.layout.language_selector);
      sKeys.put("layout/w3w_data_item_0", R.layout.w3w_data_item);
    }
  }
}
