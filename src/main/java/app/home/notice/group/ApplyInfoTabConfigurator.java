/*
 * Supplies tab labels to a TabLayoutMediator from three titles passed in at construction. Position
 * 0 shows allTitle and position 1 shows friendTitle. Every other position shows groupTitle. Each
 * title is swapped for a fixed built-in literal whenever TextChecksKt.isNotEmpty returns false for
 * it.
 */
package app.home.notice.group;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import account.api.job.TextChecksKt;

public final class ApplyInfoTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public final String allTitle;
    public final String friendTitle;
    public final String groupTitle;
    public ApplyInfoTabConfigurator(String all, String friend, String group) {
        allTitle = all;
        friendTitle = friend;
        groupTitle = group;
    }

    // Falls back to a built-in title when the given one is not usable.
    @Override public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Any position other than 0 or 1, for example 2 or 7, falls through to the group title.
        if (position != 0) {
            if (position != 1) {
                tab.setText(!TextChecksKt.isNotEmpty(groupTitle) ? "\u7fa4\u7533\u8bf7" : groupTitle);
            } else {
                tab.setText(!TextChecksKt.isNotEmpty(friendTitle) ? "\u597d\u53cb\u7533\u8bf7" : friendTitle);
            }
        } else {
            tab.setText(!TextChecksKt.isNotEmpty(allTitle) ? "\u5168\u90e8\u7533\u8bf7" : allTitle);
        }
    }
}
