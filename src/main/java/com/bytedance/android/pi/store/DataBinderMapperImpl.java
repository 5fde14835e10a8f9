/*
 * Supplies the Android data binding runtime with this module's lookups: layout tag to layout id,
 * binding-resource id to name, and the mappers of the modules it builds on. The layout tables
 * start empty, and the name table holds one entry, id 0 mapped to "_all". getDataBinder never
 * builds a binding: it returns null, or throws when a layout is known and its view carries no tag.
 * collectDependencies builds a new list of mapper instances on each call.
 */
package com.bytedance.android.pi.store;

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

  public static class LayoutIds {

    /**
     * Keyed by layout tag; getLayoutId turns any absent key into 0.
     */
    public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }

  /**
   * SparseIntArray.get returns 0 for a missing key, so an id with no entry reads as unknown and
   * skips the tag check.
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
    // Only a positive mapped id counts as a known layout, and a known layout requires a tagged
    // view.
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
    // A null or empty array returns null before any lookup; otherwise only the first view's tag is
    // checked.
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
    Integer tmpVal = LayoutIds.layoutIds.get(tag);
    // Null and unmapped tags both come back as 0, the same value an unknown layout has.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id without an entry, so as filled here only 0 resolves, to
    // "_all".
    String tmpVal = BrLookup.INTERNAL_D_LAYOUT_ID_LOOKUP.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 matches the seven mappers added, base adapters first and the module mappers after
    // it in alphabetical package order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    return result;
  }
}
