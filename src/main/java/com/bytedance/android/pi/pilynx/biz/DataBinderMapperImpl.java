/*
 * Data binding mapper for the pilynx.biz package, which declares no layouts. Both getDataBinder
 * overloads return null unless a flagged layout meets an untagged view. getLayoutId and
 * convertBrIdToString read the shared static tables below. Most of its content is
 * collectDependencies, a fixed list of twenty-one mappers that includes the pilynx, pilynxapi and
 * permission mappers.
 */
package com.bytedance.android.pi.pilynx.biz;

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
    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For a layout with no entry, get gives 0 and the first test fails, so getTag is never
        // called and null comes back.
        if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // Each test is an exit to null. Throwing needs a non-empty array, a flagged layout and a
        // null tag on the first view; the other views are not checked.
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
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        // Unboxing is guarded: a missing tag returns 0, which callers get for any tag while
        // layoutIds is empty.
        return tmpVal == null ? 0 : tmpVal;
    }

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only key 0 is stored, so an id of 0 gives "_all" and any other id gives null.
        String localVal = BrIdNames.brIdNames.get(localId);
        return localVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Built fresh per call with capacity 21, one slot per add. The same mapper class can also
        // be reached indirectly: pilynx's own list includes permission, which is added here
        // directly too.
        List<DataBinderMapper> result = new ArrayList<>(21);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.apputil.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.glide.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.lang.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.log.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.network.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.permission.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.pilynx.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.pilynxapi.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.plugin.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.push.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.quality.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.schema.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.settings.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.share.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.store.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.theme.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.threadpool.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.ui.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.util.DataBinderMapperImpl());
        result.add(new com.bytedance.android.pi.webview.DataBinderMapperImpl());
        return result;
    }

    public static class BrIdNames {
        public static final SparseArray<String> brIdNames = new SparseArray<>(1);
        static {
            brIdNames.put(0, "_all");
        }
    }
}
