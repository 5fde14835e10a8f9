/*
 * Answers the data binding runtime's lookups for this module, with empty layout tables and a name
 * table whose only entry maps id 0 to "_all". getDataBinder yields null, throwing only for a known
 * layout whose view has no tag, and getLayoutId yields 0 for any tag not stored.
 * collectDependencies names two mappers, the base adapters one and the lang module's.
 */
package com.bytedance.android.pi.theme;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * An id missing here reads as 0, which getDataBinder treats as an unknown layout.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public static class BrLookup {

    public static final SparseArray<String> INTERNAL_D_LAYOUT_ID_LOOKUP = new SparseArray<String>(1);
    static {
      INTERNAL_D_LAYOUT_ID_LOOKUP.put(0, "_all");
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A positive id marks a known layout; such a layout needs a tagged view, otherwise a
    // RuntimeException is thrown.
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input returns null at once, so views[0] is only read when it exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = views[0].getTag();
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
    // Resolves to the nested LayoutIds declared at the end of this class; a missing tag gives 0.
    Integer tmpVal = LayoutIds.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every id except those stored in BrLookup.
    String tmpVal = BrLookup.INTERNAL_D_LAYOUT_ID_LOOKUP.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list is built per call, sized for its two entries.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.lang.DataBinderMapperImpl());
    return result;
  }

  public static class LayoutIds {

    public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }
}
