/*
 * Click handler for one tab. It switches a ViewPager to the page at its fixed position without a
 * scroll animation, and it does not keep the tab it is given.
 */
package app.media.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.mediachooser.baseui.PagerSlidingTabStrip;

/**
 * UI Tab 点击事件
 */
public class TabClickListener implements View.OnClickListener {

    public final ViewPager viewPager;
    public final int position;

    public TabClickListener(PagerSlidingTabStrip.Tab tab, ViewPager viewPager, int  position) {
        this.viewPager = viewPager;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        viewPager.setCurrentItem(position, false);
    }
}
