/*
 * Gives the data binding library this module's lookups, backed by empty or single-entry static
 * tables, together with the 18 mappers this module depends on. Because no layout is registered,
 * getLayoutId yields 0 for every tag and both getDataBinder overloads return null.
 * convertBrIdToString resolves only id 0.
 */
package com.bytedance.android.pi.push;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * No layout id is flagged here; a positive value for an id is what lets getDataBinder go on to
   * require a view tag.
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
    // 18 slots for the 18 mappers added; each is a new instance built per call, and the plugin and
    // profile.api mappers appear here too.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(18);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.im.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.main.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.model.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.profile.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.quality.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.room.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.schema.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.store.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.ui.DataBinderMapperImpl());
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
    // A tag absent from the empty ids map gives null, which is turned into 0 rather than unboxed.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(
      DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {

    // views[0] is read only after the null and length checks, so an empty array returns null
    // instead of throwing ArrayIndexOutOfBoundsException.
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

    // With no flagged layouts this returns null for any layoutId before view is touched, so a null
    // view also gets null back.
    if (tagRequiredIds.get(layoutId) <= 0) {
      return null;
    }

    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }

    return null;
  }
}
