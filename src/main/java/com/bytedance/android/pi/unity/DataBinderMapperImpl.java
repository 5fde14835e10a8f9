/*
 * Data-binding mapper for a module that binds no layouts of its own. Its main job is to list the
 * mappers of the modules it depends on. collectDependencies returns 13 of them, the base adapters
 * mapper and twelve project mappers, so the data-binding runtime can consult them as well. The
 * lookup tables start empty apart from binding id 0, so getDataBinder returns null, getLayoutId
 * returns 0 and convertBrIdToString knows only id 0.
 */
package com.bytedance.android.pi.unity;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(13);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.quality.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.settings.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.store.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.ui.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    result.add(new com.bytedance.unbridge.DataBinderMapperImpl());
    return result;
  }

  /**
   * Layout id table with no entries. SparseIntArray.get yields 0 for a missing key, so the checks
   * for a value above 0 fail while it stays empty, and the tag check is never reached.
   */
  public static final SparseIntArray emptyIntMap = new SparseIntArray(0);
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = emptyIntMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = emptyIntMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, and a tag absent from layoutIds also yields
    // 0.
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BrIdMap.brIds.get(localId);
    return tmpVal;
  }

  public static class LayoutIdMap {
    public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }

  public static class BrIdMap {
    public static final SparseArray<String> brIds = new SparseArray<String>(1);

    static {
      // Id 0 is named "_all"; convertBrIdToString returns null for every other id.
      brIds.put(0, "_all");
    }
  }
}
