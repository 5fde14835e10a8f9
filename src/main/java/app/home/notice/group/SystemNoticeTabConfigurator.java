/*
 * Supplies tab labels to a TabLayoutMediator from three titles given at construction. Position 0
 * shows allTitle and position 1 shows noticeTitle. Any other position shows activityTitle. A title
 * is replaced by its fixed built-in literal when TextChecksKt.isNotEmpty returns false for it.
 */
package app.home.notice.group;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import account.api.job.TextChecksKt;

public final class SystemNoticeTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public final String allTitle;
    public final String noticeTitle;
    public final String activityTitle;
    public SystemNoticeTabConfigurator(String all, String notice, String activity) {
        allTitle = all;
        noticeTitle = notice;
        activityTitle = activity;
    }

    // Falls back to a built-in title when the given one is not usable.
    @Override public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Positions beyond 1, such as 2 or 4, all reuse activityTitle or its fallback.
        if (position != 0) {
            if (position != 1) {
                tab.setText(!TextChecksKt.isNotEmpty(activityTitle) ? "\u7cfb\u7edf\u901a\u77e5" : activityTitle);
            } else {
                tab.setText(!TextChecksKt.isNotEmpty(noticeTitle) ? "\u6d3b\u52a8\u6d88\u606f" : noticeTitle);
            }
        } else {
            tab.setText(!TextChecksKt.isNotEmpty(allTitle) ? "\u5168\u90e8\u6d88\u606f" : allTitle);
        }
    }
}
