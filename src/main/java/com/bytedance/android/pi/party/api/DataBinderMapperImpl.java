/*
 * Implements a data binding mapper for a module with no bindable layouts of its own. The
 * getDataBinder overloads only enforce the tag check and then return null. getLayoutId and
 * convertBrIdToString read the static tables in the nested classes. collectDependencies names the
 * other mappers to consult. The tables are static, so every instance shares them.
 */
package com.bytedance.android.pi.party.api;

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
     * SparseIntArray.get yields 0 for an absent key, so while this stays empty no layout is
     * flagged and neither overload throws.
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
        // The null and length tests run before view[0] is read, so an empty array returns null
        // instead of failing. For layoutId 7 with no entry, get returns 0 and the third test also
        // returns null.
        if (view == null || view.length == 0 || tagRequiredIds.get(layoutId) <= 0
                || view[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A null tag is handled above. An unknown tag gives null here, and the ternary maps it to
        // 0 rather than unboxing null, which would throw.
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
        List<DataBinderMapper> result = new ArrayList<>(11);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.model.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.room.api.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.share.DataBinderMapperImpl());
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
