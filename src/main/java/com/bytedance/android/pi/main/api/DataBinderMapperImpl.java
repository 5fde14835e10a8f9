/*
 * Data-binding mapper whose own tables are empty apart from BR id 0, so its lookups return 0 or
 * null. collectDependencies exposes three dependency mappers for the library to consult. All state
 * lives in the static tables shared by every instance, and no method here changes them.
 */
package com.bytedance.android.pi.main.api;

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
   * Returns a new list of three fresh mappers, base adapters first, with the capacity equal to the
   * count.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.model.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String localizedName = BrIdStrings.idToName.get(localId);
    return localizedName;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {

    // check if views have a tag if necessary
    if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * Returns 0 both for a null key and for any name missing from nameToId, which holds nothing
   * here.
   */
  @Override
  public int getLayoutId(String key) {
    if (key == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.nameToId.get(key);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Null or empty input returns null before views[0] is indexed.
   */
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
