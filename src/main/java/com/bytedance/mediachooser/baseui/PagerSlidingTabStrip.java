package com.bytedance.mediachooser.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.base.TabClickListener;

/**
 * A row of tabs over a ViewPager: one view per page, taken from the pager's adapter (a
 * {@link Tab.TabProvider}); the tab of the current page is selected, and tapping a tab runs its own
 * click listener or else turns the pager to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** One tab: its key, the view shown for it and, optionally, what a tap on it does. */
    public static class Tab {
        public String key;
        public View view;
        public View.OnClickListener clickListener;

        public Tab(String key) {
            this.key = key;
        }

        /** A pager adapter that hands out the tab of each position (null for none). */
        public interface TabProvider {
            Tab getTab(int position);
        }
    }

    public final LinearLayout tabsContainer;
    public ViewPager pager;
    public ViewPager.OnPageChangeListener delegatePageListener;
    public int tabPadding;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Horizontal padding, in pixels, of each tab view. */
    public void setTabPadding(int padding) {
        this.tabPadding = padding;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View view = tabsContainer.getChildAt(i);
            view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        }
    }

    /** Rebuilds the tab views from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (!(adapter instanceof Tab.TabProvider)) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = ((Tab.TabProvider) adapter).getTab(i);
            if (tab == null || tab.view == null) {
                continue;
            }
            View view = tab.view;
            view.setPadding(tabPadding, view.getPaddingTop(), tabPadding, view.getPaddingBottom());
            view.setOnClickListener(tab.clickListener != null ? tab.clickListener : new TabClickListener(tab, pager, i));
            if (view.getParent() instanceof LinearLayout) {
                ((LinearLayout) view.getParent()).removeView(view);
            }
            tabsContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateSelection(pager.getCurrentItem());
    }

    private void updateSelection(int position) {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter instanceof Tab.TabProvider && i < adapter.getCount(); i++) {
            Tab tab = ((Tab.TabProvider) adapter).getTab(i);
            if (tab != null && tab.view != null) {
                tab.view.setSelected(i == position);
            }
        }
    }
}
