/*
 * Data-binding mapper for a module without layouts of its own, mainly listing the mappers of its
 * dependencies. collectDependencies returns 11 of them, the base adapters mapper and ten project
 * mappers, for the data-binding runtime to check as well. The module's own tables start empty
 * apart from binding id 0. As a result, getDataBinder returns null for both overloads, getLayoutId
 * returns 0 and convertBrIdToString resolves only id 0.
 */
package com.bytedance.android.pi.webview;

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
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.quality.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.schema.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.threadpool.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    return result;
  }

  /**
   * No layout ids are stored, so get returns 0 and the condition checking for a value above 0
   * below is false while the array stays empty.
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
    // A null or zero-length array returns null at once, so views[0] below is only read when it
    // exists.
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
    if(tag == null) {
      return 0;
    }
    // A null tag is handled above; here a tag with no entry yields 0 instead of a null Integer.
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
      // Binding id 0 maps to "_all", and every other id yields null from convertBrIdToString.
      brIds.put(0, "_all");
    }
  }
}
