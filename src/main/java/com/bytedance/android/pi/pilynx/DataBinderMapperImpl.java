/*
 * Data binding mapper for the pilynx package that contributes no bindings. With tagRequiredIds
 * empty, the getDataBinder overloads fall through to null. getLayoutId, convertBrIdToString and
 * collectDependencies answer from the static LayoutIdMap, BrIdNames and a fixed list of fifteen
 * dependency mappers.
 */
package com.bytedance.android.pi.pilynx;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Static and shared by all instances. A positive value for a layout id would make the
     * getDataBinder overloads demand a tagged view.
     */
    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // Order matters: view[0] is touched only after the array is known to be non-null and
        // non-empty and the layout is flagged. An untagged first view of a flagged layout reaches
        // the throw.
        if (view == null || view.length == 0 || tagRequiredIds.get(layoutId) <= 0
                || view[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // Returned before the lookup, so a null tag never reaches the map and yields 0, the same
        // as an unknown tag.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    @Override
    public String convertBrIdToString(int localId) {
        String localVal = BrIdNames.brIdNames.get(localId);
        return localVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 15 equals the number of adds. The list includes permission's mapper, which in
        // turn lists its own four dependencies.
        List<DataBinderMapper> result = new ArrayList<>(15);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.account.api.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.model.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.quality.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.schema.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.store.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.threadpool.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.ui.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
        return result;
    }

    public static class BrIdNames {
        public static final SparseArray<String> brIdNames = new SparseArray<>(1);
        static {
            brIdNames.put(0, "_all");
        }
    }
}
