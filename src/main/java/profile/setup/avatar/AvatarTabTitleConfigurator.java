/*
 * Supplies the text for the create-avatar tabs through a shared singleton with no state. Positions
 * 0, 1 and 2 get the body, face and cloth titles.
 */
package profile.setup.avatar;

import com.bytedance.android.pi.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarTabTitleConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public static final AvatarTabTitleConfigurator INSTANCE = new AvatarTabTitleConfigurator();

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        boolean isSaving = CreateAvatarFragment.isSaving;
        Intrinsics.checkNotNullParameter(tab, "tab");
        if (position == 0) {
            tab.setText(R.string.profile_create_avatar_tab_body);
        } else if (position == 1) {
            tab.setText(R.string.profile_create_avatar_tab_face);
        } else {
            // Any other position returns with the tab's text left as it was, so adding a tab needs
            // a new branch here.
            if (position != 2) {
                return;
            }
            tab.setText(R.string.profile_create_avatar_tab_cloth);
        }
    }
}
