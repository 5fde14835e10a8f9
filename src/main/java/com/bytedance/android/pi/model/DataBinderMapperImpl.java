/*
 * Data-binding mapper with empty layout and tag tables and a BR table holding only id 0. So
 * getLayoutId gives 0, convertBrIdToString names only id 0, and getDataBinder returns null unless
 * it throws. collectDependencies lists ten other mappers, and every table is static and shared by
 * all instances.
 */
package com.bytedance.android.pi.model;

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
  public static final SparseIntArray tagRequiredIds;

  static {
    tagRequiredIds = new SparseIntArray(0);
  }

  /**
   * Each call creates fresh instances, so callers cannot rely on identity across calls. The list
   * puts the base adapters first, then the modules in package-name order, ten in all to match the
   * capacity.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.lang.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.store.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    return result;
  }

  /**
   * For example, convertBrIdToString(0) returns "_all" and convertBrIdToString(5) returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String localizedName = BrIdStrings.idToName.get(localId);
    return localizedName;
  }

  /**
   * With tagRequiredIds empty, get(layoutId) is 0 and the condition is false. The method then
   * returns null without touching view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {

    // check if views have a tag if necessary
    if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * The null check returns early, and every non-null key also ends at 0 because nameToId is empty.
   */
  @Override
  public int getLayoutId(String key) {
    if (key == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.nameToId.get(key);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }

    // check if views have a tag if necessary
    if (tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }

    return null;
  }

  public static class LayoutIds {
    public static final HashMap<String, Integer> nameToId = new HashMap<String, Integer>(0);
  }

  public static class BrIdStrings {
    public static final SparseArray<String> idToName = new SparseArray<String>(1);
    static {
      idToName.put(0, "_all");
    }
  }
}
