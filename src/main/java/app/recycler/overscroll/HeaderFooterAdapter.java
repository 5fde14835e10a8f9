/*
 * Wraps another RecyclerView adapter and places headers before and footers after its items, so
 * adapter position p maps to wrapped position p - headerCount. Header and footer rows get negative
 * view types that encode their list index, and onCreateViewHolder decodes them to pick the stored
 * view and wrap it in a FrameLayout. Other types and lifecycle calls go to the wrapped adapter.
 * The dataObserver registered on the wrapped adapter re-raises its change events shifted by the
 * header count. The header and footer lists are held by reference, so changes made to them
 * elsewhere show up at the next count or bind.
 */
package app.recycler.overscroll;

import android.database.Observable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import net.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both lists are the caller's list objects, not copies; a null argument is replaced by a new
     * empty list.
     */
    public List<HeaderFooterRecyclerView.HeaderFooterItem> headers;
    public List<HeaderFooterRecyclerView.HeaderFooterItem> footers;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    public HeaderFooterAdapter(List<HeaderFooterRecyclerView.HeaderFooterItem> headers, List<HeaderFooterRecyclerView.HeaderFooterItem> footers,
            RecyclerView.Adapter wrappedAdapter) {
        if (headers == null) {
            this.headers = new ArrayList<>();
        } else {
            this.headers = headers;
        }
        if (footers == null) {
            this.footers = new ArrayList<>();
        } else {
            this.footers = footers;
        }
        if (this.wrappedAdapter != null) {
            this.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.wrappedAdapter = wrappedAdapter;
        // Subscribing lets dataObserver translate the wrapped adapter's notifications into this
        // adapter's positions.
        if (wrappedAdapter != null) {
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = getHeaderCount() + getFooterCount();
        if (wrappedAdapter != null) {
            count += wrappedAdapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int contentCount = 0;
        if (wrappedAdapter != null) {
            contentCount = wrappedAdapter.getItemCount();
        }
        int headerCount = getHeaderCount();
        // Header i gets type i - 1000, so the first header is -1000 and the second -999.
        if (position < headerCount) {
            return position - 1000;
        }

        // Content types pass through unchanged and must be non-negative so they cannot collide
        // with the negative header and footer types.
        if (headerCount <= position && position < headerCount + contentCount) {
            int itemViewType = wrappedAdapter.getItemViewType(position - headerCount);
            if (itemViewType < 0) {
                throw new IllegalArgumentException("Your adapter's itemViewType must >= 0");
            }
            return itemViewType;
        }
        // Footer j gets type j - 2000. With 2 headers and 5 items, position 7 yields 7 - 2000 - 2
        // - 5 = -2000, footer 0. The header and footer ranges stay apart only while each list
        // holds fewer than 1000 entries.
        return position - 2000 - headerCount - contentCount;
    }

    /**
     * Set between onAttachedToRecyclerView and onDetachedFromRecyclerView. wrapInFrameLayout reads
     * its layout manager to build layout params.
     */
    public RecyclerView attachedRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attachedRecyclerView = recyclerView;
        if (wrappedAdapter != null) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == wrappedAdapter) {
            return;
        }
        int headerCount = getHeaderCount();
        // Header and footer rows need no binding because their content view is fixed. In a
        // staggered grid they are only forced to span every column.
        if (position < headerCount || position >= headerCount + wrappedAdapter.getItemCount()) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        } else {
            // Shift back to the wrapped adapter's own position.
            wrappedAdapter.onBindViewHolder(holder, position - headerCount);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (null == wrappedAdapter) {
            return;
        }
        // An empty payload list means a full rebind, so it is delegated to the two-argument
        // overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int headerCount = getHeaderCount();
            if (position < headerCount || position >= headerCount + wrappedAdapter.getItemCount()) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
            } else {
                wrappedAdapter.onBindViewHolder(holder, position - headerCount, payloads);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Header and footer holders are created here, not by the wrapped adapter, so they are kept
        // away from it.
        boolean isHeaderFooterVH = HeaderFooterViewHolder.class.isInstance(holder);
        if (!isHeaderFooterVH && wrappedAdapter != null) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        attachedRecyclerView = null;
        if (wrappedAdapter != null) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types lie in [-2000, footerCount - 2000) and header types in [-1000, headerCount
        // - 1000). Footers are tested first because their range is lower. With 1 footer, type
        // -2000 is below -1999 and picks footers.get(0), while -1000 falls through to the header
        // test. Any other type is a content type.
        if (viewType < getFooterCount() - 2000) {
            return new HeaderFooterViewHolder(wrapInFrameLayout(footers.get(viewType + 2000).view));
        } else if (viewType < getHeaderCount() - 1000) {
            return new HeaderFooterViewHolder(wrapInFrameLayout(headers.get(viewType + 1000).view));
        }
        return wrappedAdapter != null ? wrappedAdapter.onCreateViewHolder(parent, viewType) : null;
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        boolean isHeaderFooterVH = HeaderFooterViewHolder.class.isInstance(holder);
        if (!isHeaderFooterVH && wrappedAdapter != null) {
            return wrappedAdapter.onFailedToRecycleView(holder);
        }
        // Returning false leaves a header or footer holder unrecycled when RecyclerView reports
        // that recycling failed.
        return false;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        boolean isHeaderFooterVH = HeaderFooterViewHolder.class.isInstance(holder);
        if (!isHeaderFooterVH && wrappedAdapter != null) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (observer == null) {
            return;
        }
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        boolean isHeaderFooterVH = HeaderFooterViewHolder.class.isInstance(holder);
        if (!isHeaderFooterVH && wrappedAdapter != null) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }


    /**
     * Matches by identity, removes only the first entry holding v, and returns whether one was
     * removed.
     */
    public final boolean removeFromList(View v, List<HeaderFooterRecyclerView.HeaderFooterItem> items) {
        final int size = items.size();
        for (int index = 0; index < size; index++) {
            final HeaderFooterRecyclerView.HeaderFooterItem item = items.get(index);
            if (item.view == v) {
                items.remove(index);
                return true;
            }
        }
        return false;
    }


    /**
     * Registered on the wrapped adapter by the constructor. Each range callback adds the current
     * header count to the wrapped positions.
     */
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            try {
                notifyDataSetChanged();
            } catch (NullPointerException e) {
                // 通知出现空指针时，通过反射检查父类的观察者列表
                try {
                    // When the full refresh throws NullPointerException, the base adapter's
                    // observer list is read through reflection using its private field names. Any
                    // failure on this path, including the RuntimeExceptions below, is swallowed,
                    // so onChanged returns normally.
                    final Field field = HeaderFooterAdapter.this.getClass().getSuperclass().getDeclaredField("mObservable");
                    field.setAccessible(true);
                    final Object o = field.get(HeaderFooterAdapter.this);
                    if (o instanceof Observable) {
                        final Field obsField = o.getClass().getSuperclass().getDeclaredField("mObservers");
                        obsField.setAccessible(true);
                        final Object obs = obsField.get(o);
                        if (obs instanceof ArrayList) {
                            final Iterator itor = ((ArrayList) obs).iterator();
                            while (itor.hasNext()) {
                                final Object next = itor.next();
                            }
                        } else {
                            throw new RuntimeException("unexpected mObservers" + obs);
                        }
                    } else {
                        throw new RuntimeException("unexpected" + o);
                    }
                } catch (Throwable e1) {
                    // ignored
                }
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            int headerCount = getHeaderCount();
            // With 2 headers, a change at wrapped positions 3 and 4 is reported at 5 and 6.
            notifyItemRangeChanged(positionStart + headerCount, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            int headerCount = getHeaderCount();
            notifyItemRangeChanged(positionStart + headerCount, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            int headerCount = getHeaderCount();
            notifyItemRangeInserted(positionStart + headerCount, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            int headerCount = getHeaderCount();
            notifyItemRangeRemoved(positionStart + headerCount, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerCount = getHeaderCount();
            // A single move is reported, with both ends shifted by the header count.
            notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);
        }
    };


    /**
     * Marker type that the lifecycle forwards test for, to keep header and footer holders away
     * from the wrapped adapter.
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * When true and the attached layout manager is a horizontal LinearLayoutManager, header and
     * footer wrappers get wrap_content width and match_parent height.
     */
    public boolean wrapContentWidthInHorizontal;

    /**
     * Builds the wrapper's params in three steps. It starts with match_parent width and
     * wrap_content height, then applies the horizontal override, then converts them with the
     * layout manager's generateLayoutParams so they are of that manager's own type. That
     * conversion is what lets onBindViewHolder find StaggeredGridLayoutManager.LayoutParams. With
     * no attached RecyclerView the plain params are used.
     */
    public final View wrapInFrameLayout(@NonNull View view) {
        //设置headerview且在横向模式下，需要特殊处理下 width = wrap_content
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (wrapContentWidthInHorizontal) {
            if (attachedRecyclerView != null) {
                RecyclerView.LayoutManager layoutManager = attachedRecyclerView.getLayoutManager();
                if (null != layoutManager) {
                    if (layoutManager instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
                            params= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                    }
                }
            }
        }
        if (attachedRecyclerView != null && attachedRecyclerView.getLayoutManager() != null) {
            params = attachedRecyclerView.getLayoutManager().generateLayoutParams(params);
        }
        // A View can have only one parent, so it is detached from any earlier wrapper before being
        // added to the new FrameLayout. This lets the same header view be wrapped again when its
        // holder is recreated.
        ViewUtils.removeFromParent(view);
        FrameLayout frameLayout = new FrameLayout(view.getContext());
        frameLayout.addView(view);
        frameLayout.setLayoutParams(params);
        return frameLayout;
    }
}
