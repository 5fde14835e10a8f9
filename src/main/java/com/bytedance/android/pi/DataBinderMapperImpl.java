/*
 * Gives the data-binding framework this module's layout, tag and binding-id lookups, and lists the
 * mapper of every module it depends on. Its own tables are nearly empty: tagRequiredIds and
 * LayoutIds hold no entries, and BrIds holds only id 0. So both getDataBinder overloads return
 * null, getLayoutId returns 0 and convertBrIdToString resolves only id 0. Any real binding must
 * come from the 39 mappers that collectDependencies builds fresh on each call. The tables sit in
 * static fields, so every instance of this class shares them.
 */
package com.bytedance.android.pi;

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

  /**
   * Maps a layout id to a value that, when positive, requires the view to carry a tag. It is
   * created with capacity 0 and nothing in this class adds entries, so every lookup misses.
   */
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for an absent key, so for any layoutId, say 42, this is 0 and
    // the tag check below is skipped.
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if (localizedLayoutId > 0) {
      // Reached only for a positive entry, where a view without a tag ends in a RuntimeException
      // rather than a binding.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null means this mapper produced no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before the lookup, which keeps views[0] below within
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if (localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null is answered with 0, the same result an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIds.get(tag);
    // Unboxes a found id; a missing tag, which is any string while the map is empty, gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so 0 gives "_all" and any other id, such as
    // 3, gives null.
    String localizedId = BrIds.brIdNames.get(localId);
    return localizedId;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 39 equals the number of mappers added below, so the list never has to grow.
    // Each call creates new instances rather than reusing earlier ones.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(39);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.admin.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.im.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.im.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.lang.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.main.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.main.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.model.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.party.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.party.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.pilynx.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.pilynx.biz.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.pilynxapi.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.profile.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.profile.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.push.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.quality.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.room.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.room.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.schema.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.search.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.search.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.settings.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.share.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.store.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.theme.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.threadpool.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.ui.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.unity.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.webview.DataBinderMapperImpl());
    return result;
  }

  public static class BrIds {
    /**
     * Capacity 1 fits the single id-to-name pair that the static block puts in.
     */
    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static {
      // Id 0 is named "_all"; it is the only id this mapper can turn into a name.
      brIdNames.put(0, "_all");
    }
  }

  public static class LayoutIds {
    /**
     * Tag-to-layout-id map, created empty with capacity 0, so getLayoutId finds nothing in it.
     */
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

  }
}
