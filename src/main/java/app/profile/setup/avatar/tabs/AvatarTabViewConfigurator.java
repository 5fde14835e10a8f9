/*
 * Builds a custom tab view for each position of the avatar options tab layout. Each view is a
 * centered TextView with the position's icon at its start, a 6.66 dp gap, the position's title,
 * and a text color that changes with the tab's state. Icons and titles come from two parallel
 * arrays on the fragment, indexed directly by position, so both arrays need an entry for every
 * tab.
 */
package app.profile.setup.avatar.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import androidx.core.content.res.ResourcesCompat;
import app.hybrid.monitor.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AvatarTabViewConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final AvatarOptionsFragment fragment;

    public AvatarTabViewConfigurator(AvatarOptionsFragment avatarOptionsFragment) {
        this.fragment = avatarOptionsFragment;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        AvatarOptionsFragment avatarOptionsFragment = this.fragment;
        int skinType = AvatarOptionsFragment.TYPE_SKIN;
        Intrinsics.checkNotNullParameter(avatarOptionsFragment, "this$0");
        Intrinsics.checkNotNullParameter(tab, "tab");
        Context requireContext = avatarOptionsFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        TextView textView = new TextView(requireContext);
        textView.setGravity(Gravity.CENTER);
        int[] icons = avatarOptionsFragment.iconIds;
        // Icons are checked before titles. If either array is unset, the matching
        // uninitialized-property exception is thrown and the tab gets no custom view.
        if (icons != null) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icons[position], 0, 0, 0);
            textView.setCompoundDrawablePadding(CommonUtils.dpToPx(CommonUtils.getAppContext(), 6.66f));
            int[] titles = avatarOptionsFragment.optionTitles;
            if (titles != null) {
                textView.setText(titles[position]);
                textView.setTextSize(15.0f);
                // ColorStateList uses the first state set that matches. A tab in the listed state
                // gets the theme primary color; any tab without it matches the negated set and
                // gets the fixed second color.
                textView.setTextColor(new ColorStateList(new int[][]{new int[]{16842913}, new int[]{-16842913}}, new int[]{ResourcesCompat.getColor(requireContext.getResources(), R.color.theme_primary, null), -14540254}));
                // setCustomView also refreshes the tab (it runs updateView itself).
                tab.setCustomView(textView);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("optionTitles");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("optionIcons");
        throw null;
    }
}
