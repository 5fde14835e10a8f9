/*
 * Click listener that selects the fixed tab index it was built with on the given HomeTabLayout,
 * whichever view is clicked.
 */
package app.home2;

import android.view.View;

import com.bytedance.android.pi.main.tabs.HomeTabLayout;

import kotlin.jvm.internal.Intrinsics;

public final class TabClickListener implements View.OnClickListener {
	public final HomeTabLayout tabLayout;
	public final int index;

	@Override
	public final void onClick(View it) {
		int defaultTabIndex = HomeTabLayout.DEFAULT_TAB_INDEX;
		Intrinsics.checkNotNullParameter(this.tabLayout, "this$0");
		this.tabLayout.selectTab(this.index);
	}

	public TabClickListener(HomeTabLayout tabLayout, int index) {
		this.tabLayout = tabLayout;
		this.index = index;
	}
}
