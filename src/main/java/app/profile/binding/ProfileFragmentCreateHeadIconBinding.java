package app.profile.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.util.WeirdImageView;

/**
 * Binding of profile_fragment_create_head_icon: the head icon preview, the gesture and background
 * tabs with their panels, and the back and OK buttons.
 */
public final class ProfileFragmentCreateHeadIconBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView btnOk;
    @NonNull
    public final WeirdImageView headIcon;
    @NonNull
    public final TextView tabGesture;
    @NonNull
    public final TextView tabBackground;
    @NonNull
    public final HorizontalScrollView gesturesContainer;
    @NonNull
    public final LinearLayout gestures;
    @NonNull
    public final RecyclerView backgroundList;

    private ProfileFragmentCreateHeadIconBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
            @NonNull TextView title, @NonNull TextView btnOk, @NonNull WeirdImageView headIcon,
            @NonNull TextView tabGesture, @NonNull TextView tabBackground,
            @NonNull HorizontalScrollView gesturesContainer, @NonNull LinearLayout gestures,
            @NonNull RecyclerView backgroundList) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.title = title;
        this.btnOk = btnOk;
        this.headIcon = headIcon;
        this.tabGesture = tabGesture;
        this.tabBackground = tabBackground;
        this.gesturesContainer = gesturesContainer;
        this.gestures = gestures;
        this.backgroundList = backgroundList;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileFragmentCreateHeadIconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileFragmentCreateHeadIconBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.profile_fragment_create_head_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileFragmentCreateHeadIconBinding bind(@NonNull View rootView) {
        int id = R.id.btn_back;
        ImageView btnBack = rootView.findViewById(id);
        TextView title = null;
        TextView btnOk = null;
        WeirdImageView headIcon = null;
        TextView tabGesture = null;
        TextView tabBackground = null;
        HorizontalScrollView gesturesContainer = null;
        LinearLayout gestures = null;
        RecyclerView backgroundList = null;
        if (btnBack != null) {
            title = rootView.findViewById(id = R.id.title);
        }
        if (title != null) {
            btnOk = rootView.findViewById(id = R.id.btn_ok);
        }
        if (btnOk != null) {
            headIcon = rootView.findViewById(id = R.id.head_icon);
        }
        if (headIcon != null) {
            tabGesture = rootView.findViewById(id = R.id.tab_gesture);
        }
        if (tabGesture != null) {
            tabBackground = rootView.findViewById(id = R.id.tab_background);
        }
        if (tabBackground != null) {
            gesturesContainer = rootView.findViewById(id = R.id.gestures_container);
        }
        if (gesturesContainer != null) {
            gestures = rootView.findViewById(id = R.id.gestures);
        }
        if (gestures != null) {
            backgroundList = rootView.findViewById(id = R.id.background_list);
        }
        if (backgroundList != null) {
            return new ProfileFragmentCreateHeadIconBinding((LinearLayout) rootView, btnBack, title, btnOk, headIcon,
                    tabGesture, tabBackground, gesturesContainer, gestures, backgroundList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
