/*
 * Answers data binding lookups for this module from static tables that hold no layouts, so its
 * contribution is mainly the four-entry dependency list from collectDependencies. Other lookups
 * fall through to defaults: 0 for layout ids, null from getDataBinder, and a name only for id 0.
 */
package com.bytedance.android.pi.profile.api;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  public static final SparseIntArray tagRequiredIds;

  static {
    tagRequiredIds = new SparseIntArray(0);
  }

  public static class LayoutIds {

    public static final HashMap<String, Integer> ids = new HashMap<>(0);
  }

  public static class BrIdNames {

    public static final SparseArray<String> names = new SparseArray<>(1);

    static {
      names.put(0, "_all");
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 fits exactly the four mappers added below.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.model.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    return BrIdNames.names.get(id);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutIds.ids.get(tag);
    // Auto-unboxing a null Integer would throw, so a tag missing from the map is mapped to 0
    // explicitly.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(
      DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {

    if (views == null || views.length == 0 || tagRequiredIds.get(layoutId) <= 0) {
      return null;
    }

    if (views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }

    return null;
  }

  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {

    // tagRequiredIds is empty, so this returns null for every layoutId, and the tag check below is
    // reached only for ids given a positive entry there.
    if (tagRequiredIds.get(layoutId) <= 0) {
      return null;
    }

    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }

    return null;
  }
}
