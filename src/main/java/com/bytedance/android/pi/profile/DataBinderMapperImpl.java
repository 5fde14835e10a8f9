/*
 * Answers data binding lookups for this module and names the 28 module mappers it depends on. The
 * static tables hold no layouts and no tag-required ids, so getLayoutId answers 0,
 * convertBrIdToString knows only id 0, and both getDataBinder overloads return null. What the
 * class adds is mostly the dependency list, which includes the plugin and profile.api mappers,
 * each listing dependencies of its own.
 */
package com.bytedance.android.pi.profile;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Holds no entries, so SparseIntArray.get returns its default 0 for every layoutId, and the
   * guards below return null before any tag is checked.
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
      // Id 0 is the only name; convertBrIdToString returns null for any other id because
      // SparseArray.get does.
      names.put(0, "_all");
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 28 equals the number of add calls that follow, so the list never grows; the order
    // of entries is the order of these calls.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(28);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.admin.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.lang.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.main.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.model.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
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
  public String convertBrIdToString(int id) {
    return BrIdNames.names.get(id);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag short-circuits to 0 before the map is consulted.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutIds.ids.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(
      DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {

    // Three exits: no views array, an empty array, or a layoutId without a positive entry in
    // tagRequiredIds; with the empty table the last holds for every id.
    if (views == null || views.length == 0 || tagRequiredIds.get(layoutId) <= 0) {
      return null;
    }

    // Only the first view's tag is checked, and only for layouts marked in tagRequiredIds.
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
