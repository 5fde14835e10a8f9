/*
 * Data-binding mapper whose collectDependencies lists 29 dependency mappers. This is the main
 * module mapper's set without admin.api, gecko and unity, and it includes party.api but not this
 * class itself. Its own static tables hold no layouts, no tag-required ids and only BR id 0, so
 * its methods return 0, null or "_all". The tag check in getDataBinder is the one path that can
 * throw.
 */
package com.bytedance.android.pi.party;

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
   * Every call allocates 29 new mappers, with the capacity matched to the count. The order is base
   * adapters first, then package-name order, as in the other mappers' lists.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(29);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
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
    result.add(new com.bytedance.android.pi.search.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.settings.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.share.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.store.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.theme.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.threadpool.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.ui.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.uploader.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.webview.DataBinderMapperImpl());
    return result;
  }

  /**
   * A SparseArray lookup that gives "_all" for id 0 and null for any other id, negative ids
   * included.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String localizedName = BrIdStrings.idToName.get(localId);
    return localizedName;
  }

  /**
   * The null return is reached for every layoutId, because tagRequiredIds.get gives 0 for absent
   * keys and the condition cannot hold.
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
   * For example, getLayoutId(null) and getLayoutId("x") both return 0. The second does so because
   * nameToId.get gives null and the ternary avoids unboxing it.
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
   * Checks for null and zero length before reading views[0], so an empty array yields null rather
   * than an index error.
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

  /**
   * Holds id 0 as "_all", filled once in the static block when the class is first initialized.
   */
  public static class BrIdStrings {
    public static final SparseArray<String> idToName = new SparseArray<String>(1);
    static {
      idToName.put(0, "_all");
    }
  }
}
