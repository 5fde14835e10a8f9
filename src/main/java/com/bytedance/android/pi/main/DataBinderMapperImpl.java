/*
 * Supplies the data-binding mapper for this module: collectDependencies names the mappers of the
 * modules it builds on, and the other methods resolve layout names, BR ids and bindings from
 * static tables that every instance shares. No layout or tag-required entries are put into those
 * tables here. As a result, getLayoutId yields 0, both getDataBinder overloads return null unless
 * the tag check throws, and BR id 0 is the only id with a name.
 */
package com.bytedance.android.pi.main;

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
   * Each call builds fresh mapper instances, with the library's base adapters first and then the
   * project modules in package-name order. The capacity of 32 equals the entry count, so adding a
   * dependency only makes the list grow past it.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(32);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.admin.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.gecko.DataBinderMapperImpl());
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
    result.add(new com.bytedance.android.pi.search.api.DataBinderMapperImpl());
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

  /**
   * Id 0 gives "_all". Any other id gives null, since SparseArray.get returns null for a key it
   * does not hold.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String localizedName = BrIdStrings.idToName.get(localId);
    return localizedName;
  }

  /**
   * SparseIntArray.get returns 0 for an absent key. While tagRequiredIds is empty, the && stops
   * before view is read, so even a null view falls through to return null.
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
   * Any non-null name misses the empty nameToId and gets a null Integer. The ternary turns that
   * into 0 rather than unboxing null into a NullPointerException.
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
   * A null or empty array returns null before views[0] is read, and only the first view's tag
   * decides the check.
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
