/*
 * Answers the data binding library's lookups for this module from static tables that hold no
 * layouts. The one binding-resource name is "_all", under id 0. collectDependencies hands back
 * mappers for two other modules. Every other method resolves against the tables below, so each
 * lookup ends in 0, null or "_all".
 */
package com.bytedance.android.pi.plugin;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Empty, so get returns 0 for any layout id and both getDataBinder overloads return null at
   * their first check.
   */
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
    // Capacity 2 matches the two mappers added; a fresh list with fresh instances is built on
    // every call.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is present; SparseArray.get yields null for any other id.
    return BrIdNames.names.get(id);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutIds.ids.get(tag);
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

    if (tagRequiredIds.get(layoutId) <= 0) {
      return null;
    }

    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }

    return null;
  }
}
