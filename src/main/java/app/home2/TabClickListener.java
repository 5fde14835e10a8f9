package app.home2;

import android.view.View;

import com.bytedance.android.pi.main.tabs.HomeTabLayout;

import l.x.c.j_2;

/**
 * Selects the tab at the captured index of its HomeTabLayout when clicked.
 */
public final class TabClickListener implements View.OnClickListener {
	public final HomeTabLayout tabLayout;
	public final int index;

	@Override
	public final void onClick(View it) {
		int defaultTabIndex = HomeTabLayout.DEFAULT_TAB_INDEX;
		j_2.OooO0o0(this.tabLayout, "this$0");
		this.tabLayout.selectTab(this.index);
	}

	public TabClickListener(HomeTabLayout tabLayout, int index) {
		this.tabLayout = tabLayout;
		this.index = index;
	}
}
