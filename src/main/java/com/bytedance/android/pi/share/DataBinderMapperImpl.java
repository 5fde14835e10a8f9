/*
 * Declares this module's data binding mapper. collectDependencies returns nineteen mappers, and
 * the schema module's mapper is among them, which brings in that mapper's own list as well. The
 * module defines no layouts of its own: tagRequiredIds and LayoutIds.ids are empty, so getLayoutId
 * returns 0 and both getDataBinder overloads return null. BrIdStrings.names has the single entry 0
 * → "_all", and that is the only id convertBrIdToString resolves.
 */
package com.bytedance.android.pi.share;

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
   * An empty table of layout ids that would require a tagged root view. get returns 0 for any key.
   */
  public static final SparseIntArray tagRequiredIds;

  static {
    tagRequiredIds = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 19 equals the count of add calls below.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(19);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.im.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.lang.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.model.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.pilynx.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.profile.api.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.quality.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.room.api.DataBinderMapperImpl());
    // Including the schema mapper makes its dependencies reachable one level down from this list.
    result.add(new com.bytedance.android.pi.schema.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.store.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.ui.DataBinderMapperImpl());
    result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A lookup in the empty table yields the default 0. Since 0 is not above 0, no tag is checked
    // and null is returned.
    int localizedLayoutId = tagRequiredIds.get(layoutId);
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
    // Null or empty arrays return null here, so the views[0] read below has an element.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag would be checked, whatever the array length.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 without consulting the map.
    if (tag == null) {
      return 0;
    }
    // With ids empty, every tag misses and the next line returns 0.
    Integer tmpVal = LayoutIds.ids.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // For example, localId 0 returns "_all" and localId 1 returns null, since SparseArray.get
    // gives null for absent keys.
    String tmpVal = BrIdStrings.names.get(localId);
    return tmpVal;
  }

  public static class LayoutIds {
    public static final HashMap<String, Integer> ids = new HashMap<String, Integer>(0);
  }

  public static class BrIdStrings {
    /**
     * Capacity 1 matches the one entry put in the static block.
     */
    public static final SparseArray<String> names = new SparseArray<String>(1);

    static {
      names.put(0, "_all");
    }
  }
}
