/*
 * Shared, stateless tab labeller. Position 0 gets one fixed label, and every other position, such
 * as 1 or 3, gets a second fixed label.
 */
package app.home.notice.group;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class FriendListTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public static final FriendListTabConfigurator INSTANCE = new FriendListTabConfigurator();

    @Override public final void onConfigureTab(TabLayout.Tab tab, int position) {
        if (position == 0) {
            tab.setText("\u6dfb\u52a0\u597d\u53cb");
        } else {
            tab.setText("\u597d\u53cb\u5217\u8868");
        }
    }
}
