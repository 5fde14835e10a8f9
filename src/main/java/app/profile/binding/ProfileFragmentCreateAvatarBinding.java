package app.profile.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.android.pi.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of profile_fragment_create_avatar: the title bar with the random and next buttons, the
 * option tabs and their pager.
 */
public final class ProfileFragmentCreateAvatarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView btnRandom;
    @NonNull
    public final TextView btnNext;
    @NonNull
    public final TabLayout tab;
    @NonNull
    public final ViewPager2 pager;

    private ProfileFragmentCreateAvatarBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,
            @NonNull TextView btnRandom, @NonNull TextView btnNext, @NonNull TabLayout tab,
            @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.btnRandom = btnRandom;
        this.btnNext = btnNext;
        this.tab = tab;
        this.pager = pager;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileFragmentCreateAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileFragmentCreateAvatarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.profile_fragment_create_avatar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileFragmentCreateAvatarBinding bind(@NonNull View rootView) {
        int id = R.id.title_view;
        TextView titleView = rootView.findViewById(id);
        if (titleView != null) {
            id = R.id.btn_random;
            TextView btnRandom = rootView.findViewById(id);
            if (btnRandom != null) {
                id = R.id.btn_next;
                TextView btnNext = rootView.findViewById(id);
                if (btnNext != null) {
                    id = R.id.tab;
                    TabLayout tab = rootView.findViewById(id);
                    if (tab != null) {
                        id = R.id.pager;
                        ViewPager2 pager = rootView.findViewById(id);
                        if (pager != null) {
                            return new ProfileFragmentCreateAvatarBinding((LinearLayout) rootView, titleView,
                                    btnRandom, btnNext, tab, pager);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
