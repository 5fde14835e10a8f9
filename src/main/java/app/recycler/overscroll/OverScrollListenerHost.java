/*
 * Lets HeaderFooterRecyclerView hand over-scroll listeners to a layout manager that implements it.
 */
package app.recycler.overscroll;

/**
 * 由 LayoutManager 实现，用于注册越界滚动监听
 */
public interface OverScrollListenerHost {

    void addOverScrollListener(OverScrollListener listener);
}
