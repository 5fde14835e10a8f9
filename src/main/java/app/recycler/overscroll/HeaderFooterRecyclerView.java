/*
 * Keeps header and footer views in its own lists. Whenever any exist, it wraps whatever adapter is
 * set in a HeaderFooterAdapter that shares those list objects, so later additions show up after a
 * notify. Adding a header or footer while an unwrapped adapter is set re-runs setAdapter to wrap
 * it. The position helpers report the wrapper's adapter positions, so headers and footers are
 * counted. Over-scroll listeners added before a layout manager exists are queued and handed to the
 * first OverScrollListenerHost layout manager set later.
 */
package app.recycler.overscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import net.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base recycler view implementation for HeaderFooterAdapter support
 * 在 RecyclerView 之上扩展了页头页脚的管理
 */
public class HeaderFooterRecyclerView extends RecyclerView {

    /**
     * Passed by reference into the HeaderFooterAdapter built in setAdapter, so both sides see the
     * same entries.
     */
    public ArrayList<HeaderFooterItem> headers = new ArrayList<>();
    public ArrayList<HeaderFooterItem> footers = new ArrayList<>();

    // 横向 LayoutManager 时，页头页脚是否宽度包裹、高度匹配
    public boolean matchWidthWrapHeight = false;

    /**
     * A header or footer view plus an optional caller object. Removal matches entries by view
     * identity.
     */
    public static class HeaderFooterItem {
        public View view;
        public Object data;

        public HeaderFooterItem(View view) {
            this.view = view;
        }
    }

    public HeaderFooterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If the adapter is HeaderFooterAdapter, getCount() will return header + content + footer
     *
     * @return return total count
     */
    public int getCount() {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * Same as ListView#getFirstVisiblePosition
     * Return first visible position
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() > 0) {
            // Uses the first child in child order and returns NO_POSITION when nothing is laid
            // out.
            return getChildAdapterPosition(getChildAt(0));
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Return first visible position (without hider item)
     */
    public int[] staggeredPositionCache;

    /**
     * Linear layout managers, including GridLayoutManager, answer directly. A staggered grid is
     * asked for each span's first visible position and the smallest wins, so spans reporting 4, 2
     * and 5 give 2. Other managers fall back to the first child.
     */
    public int getFirstVisiblePositionWithoutHideItem() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            return linearLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            // A non-positive span count would give an empty array, so it is reported as no
            // position.
            if (spanCount <= 0) {
                return NO_POSITION;
            }
            if (staggeredPositionCache == null || staggeredPositionCache.length != spanCount) {
                staggeredPositionCache = new int[spanCount];
            }
            staggeredGridLayoutManager.findFirstVisibleItemPositions(staggeredPositionCache);
            int first = Integer.MAX_VALUE;
            if (staggeredPositionCache != null && staggeredPositionCache.length > 0) {
                first = staggeredPositionCache[0];
                for (int i = 1; i < staggeredPositionCache.length; i++) {
                    if (staggeredPositionCache[i] < first) {
                        first = staggeredPositionCache[i];
                    }
                }
            }
            return first;
        } else if (getChildCount() > 0) {
            return getChildAdapterPosition(getChildAt(0));
        }
        return NO_POSITION;
    }

    /**
     * Get value for footer view
     *
     * @return View footer
     */
    public ArrayList<HeaderFooterItem> getFooterView() {
        return footers;
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    /**
     * Get value for header view
     *
     * @return View header
     */
    public ArrayList<HeaderFooterItem> getHeaderView() {
        return headers;
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    /**
     * Same as ListView#getLastVisiblePosition
     * Return last visible position
     */
    public int getLastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            return linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            if (spanCount <= 0) {
                return NO_POSITION;
            }
            if (staggeredPositionCache == null || staggeredPositionCache.length != spanCount) {
                staggeredPositionCache = new int[spanCount];
            }
            // The largest per-span last position wins, so spans reporting 7, 9 and 8 give 9.
            staggeredGridLayoutManager.findLastVisibleItemPositions(staggeredPositionCache);
            int last = Integer.MIN_VALUE;
            if (staggeredPositionCache != null && staggeredPositionCache.length > 0) {
                last = staggeredPositionCache[0];
                for (int i = 1; i < staggeredPositionCache.length; i++) {
                    if (staggeredPositionCache[i] > last) {
                        last = staggeredPositionCache[i];
                    }
                }
            }
            return last;
        } else if (getChildCount() > 0) {
            // The fallback takes the last child's adapter position.
            return getChildAdapterPosition(getChildAt(getChildCount() - 1));
        }
        return NO_POSITION;
    }

    /**
     * If the adapter is HeaderFooterAdapter, then return the original adapter
     *
     * @return the original RecyclerView.Adapter
     */
    public Adapter getOriginAdapter() {
        // When the set adapter is a wrapper with an inner adapter, the inner one is returned;
        // otherwise the set adapter itself is returned.
        Adapter adapter = super.getAdapter();
        if (HeaderFooterAdapter.class.isInstance(adapter)
                && ((HeaderFooterAdapter) adapter).wrappedAdapter != null) {
            adapter = ((HeaderFooterAdapter) adapter).wrappedAdapter;
        }
        return adapter;
    }

    /**
     * Identity match that removes at most one entry.
     */
    public final void removeFromList(View view, ArrayList<HeaderFooterItem> lists) {
        final int size = lists.size();
        for (int index = 0; index < size; index++) {
            final HeaderFooterItem item = lists.get(index);
            if (item.view == view) {
                lists.remove(index);
                break;
            }
        }
    }

    /**
     * Remove a footer view from HeaderFooterRecyclerView
     *
     * @param view the view we want to remove
     * @return true if successfully remove footer from adapter
     */
    public boolean removeFooterView(View view) {
        // An empty local list returns false at once. With a wrapper set, the result is whether the
        // view was found in the wrapper's own footer list; if so, the view is detached from its
        // FrameLayout and the wrapper is refreshed. The local list is cleaned either way, and
        // without a wrapper the result is whether the local list shrank.
        int size = footers.size();
        if (size > 0) {
            boolean result = true;
            Adapter adapter = super.getAdapter();
            if (HeaderFooterAdapter.class.isInstance(adapter)) {
                final HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) adapter;
                result = false;
                if (headerFooterAdapter.footers.size() > 0
                        && headerFooterAdapter.removeFromList(view, headerFooterAdapter.footers)) {
                    ViewUtils.removeFromParent(view);
                    headerFooterAdapter.notifyDataSetChanged();
                    result = true;
                }
            }
            // When the wrapper was built by setAdapter it shares this list, so this pass only
            // finds an entry if the view was added more than once.
            removeFromList(view, footers);
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                result = footers.size() < size;
            }
            return result;
        }
        return false;
    }

    /**
     * Remove a header view from HeaderFooterRecyclerView
     *
     * @param view the view we want to remove
     * @return true if successfully remove header from adapter
     */
    public boolean removeHeaderView(View view) {
        // Same steps as removeFooterView, applied to headers.
        int size = headers.size();
        if (size > 0) {
            boolean result = true;
            Adapter adapter = super.getAdapter();
            if (HeaderFooterAdapter.class.isInstance(adapter)) {
                final HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) adapter;
                result = false;
                if (headerFooterAdapter.headers.size() > 0
                        && headerFooterAdapter.removeFromList(view, headerFooterAdapter.headers)) {
                    ViewUtils.removeFromParent(view);
                    headerFooterAdapter.notifyDataSetChanged();
                    result = true;
                }
            }
            removeFromList(view, headers);
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                result = headers.size() < size;
            }
            return result;
        }
        return false;
    }

    /**
     * Listeners queued while no layout manager is set; setLayoutManager drains them.
     */
    public CopyOnWriteArrayList<OverScrollListener> pendingOverScrollListeners;


    /**
     * 添加越界滚动监听器
     *
     * @param listener
     */
    public void addOverScrollListener(OverScrollListener listener) {
        // With a layout manager present the listener goes straight to it, and it is not registered
        // at all if that manager is not an OverScrollListenerHost.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {//未设置布局管理器
            if (pendingOverScrollListeners == null) {
                pendingOverScrollListeners = new CopyOnWriteArrayList<>();
            }
            pendingOverScrollListeners.add(listener);
        } else {
            if (layoutManager instanceof OverScrollListenerHost) {
                ((OverScrollListenerHost) layoutManager).addOverScrollListener(listener);
            }
        }
    }


    /**
     * Add view to the top of the HeaderFooterRecyclerView as header
     *
     * @param v the view we want to add
     */
    public void addHeaderView(View v, Object obj) {
        // If no adapter is set yet, the header is only stored and the next setAdapter wraps with
        // it.
        HeaderFooterItem item = new HeaderFooterItem(v);
        item.data = obj;
        headers.add(item);
        Adapter adapter = super.getAdapter();
        if (adapter != null) {
            // An unwrapped adapter is passed back through setAdapter, which wraps it now that
            // headers is non-empty. The notify then goes to the original adapter, and the wrapper
            // picks it up through its data observer.
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Add view to the bottom of the HeaderFooterRecyclerView as footer
     *
     * @param v the view we want to add
     */
    public void addFooterView(View v, Object obj) {
        HeaderFooterItem item = new HeaderFooterItem(v);
        item.data = obj;
        footers.add(item);
        Adapter adapter = super.getAdapter();
        if (adapter != null) {
            // Same wrapping and refresh path as addHeaderView.
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set adapter to the HeaderFooterRecyclerView
     *
     * @param adapter the adapter we want to set
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Wrapping happens only when at least one header or footer exists. An adapter that is
        // already a HeaderFooterAdapter is used as is, with its own lists. A null adapter is
        // wrapped too, which gives a wrapper that shows only headers and footers.
        if (headers.size() > 0 || footers.size() > 0) {
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                adapter = new HeaderFooterAdapter(headers, footers, adapter);
            }
        }
        // The flag is only ever switched on here, so clearing matchWidthWrapHeight later leaves an
        // existing wrapper unchanged.
        if (matchWidthWrapHeight && HeaderFooterAdapter.class.isInstance(adapter)) {
            ((HeaderFooterAdapter) adapter).wrapContentWidthInHorizontal = matchWidthWrapHeight;
        }
        super.setAdapter(adapter);
    }

    /**
     * Only stores the flag. It reaches a wrapper at the next setAdapter call, so call this before
     * setting the adapter.
     */
    public void setAdapterToHorizontalHeightMatchWidthWrap(boolean matchWidthWrapHeight) {
        this.matchWidthWrapHeight = matchWidthWrapHeight;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Queued listeners are handed over in insertion order and the queue is emptied. A manager
        // that is not an OverScrollListenerHost leaves them queued for a later one.
        if (layout instanceof OverScrollListenerHost
                && pendingOverScrollListeners != null && !pendingOverScrollListeners.isEmpty()) {
            Iterator<OverScrollListener> itor = pendingOverScrollListeners.iterator();
            while (itor.hasNext()) {
                final OverScrollListener next = itor.next();
                ((OverScrollListenerHost) layout).addOverScrollListener(next);
            }
            pendingOverScrollListeners.clear();
        }
    }
}
