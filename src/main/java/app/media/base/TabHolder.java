/*
 * Pairs a tab from a sliding tab strip with the fragment shown as its page, in two public fields.
 */
package app.media.base;

import androidx.fragment.app.Fragment;

import com.bytedance.mediachooser.baseui.PagerSlidingTabStrip;

/**
 * UI Tab 页面
 */
public class TabHolder {
    public PagerSlidingTabStrip.Tab tab;
    public Fragment fragment;

    public TabHolder(PagerSlidingTabStrip.Tab tv, Fragment fragment) {
        tab = tv;
        this.fragment = fragment;
    }

}
