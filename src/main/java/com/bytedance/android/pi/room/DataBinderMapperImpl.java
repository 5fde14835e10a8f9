/*
 * Answers data-binding lookups for a module whose own tables hold no layouts: the layout-id table
 * and the tag-to-id map start empty, and the resource-name table knows only id 0. Most of the work
 * is handed on through collectDependencies, which lists the thirty mappers of the modules this one
 * builds on, including the quality and room api mappers; a caller can consult each of them when
 * this mapper returns null or 0. The single-view and view-array getDataBinder overloads share one
 * shape: look the id up, insist on a tagged root view if the id is listed, and return null.
 */
package com.bytedance.android.pi.room;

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
    // Capacity 30 equals the number of add calls; the list is new on each call, so a caller can
    // keep or change it without affecting later results.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(30);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.admin.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.im.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.lang.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.main.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.model.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.party.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.pilynx.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.profile.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.push.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.quality.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.room.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.schema.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.settings.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.share.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.store.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.theme.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.threadpool.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.ui.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.unity.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.uploader.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.webview.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id missing from layoutIdTable reads as 0, and only a positive mapped id triggers the tag
    // requirement; nothing is put into the table here, so that branch is not reached from this
    // class's own entries.
    int localizedLayoutId = layoutIdTable.get(layoutId);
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
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdTable.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the rest of the array is not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null is answered with 0 up front, the same value an unmatched tag gets on the next lines.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    return BrIdNames.brIdNames.get(id);
  }

  public static final SparseIntArray layoutIdTable = new SparseIntArray(0);

  public static class LayoutIds {
    public static final HashMap<String, Integer> layoutIdMap;

    static {
      layoutIdMap = new HashMap<String, Integer>(0);
    }
  }

  public static class BrIdNames {
    public static final SparseArray<String> brIdNames;

    static {
      brIdNames = new SparseArray<String>(1);
      brIdNames.put(0, "_all");
    }
  }
}
