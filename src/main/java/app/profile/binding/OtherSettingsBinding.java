package app.profile.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * The other-settings page (profile_activity_other_settings): the back button and the build version
 * row.
 */
public final class OtherSettingsBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView btnBack;
    public final TextView tvBuildVersion;

    private OtherSettingsBinding(LinearLayout root, ImageView btnBack, TextView tvBuildVersion) {
        this.root = root;
        this.btnBack = btnBack;
        this.tvBuildVersion = tvBuildVersion;
    }

    public static OtherSettingsBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.profile_activity_other_settings, null, false);
        return new OtherSettingsBinding((LinearLayout) root, root.findViewById(R.id.btn_back),
                root.findViewById(R.id.tv_build_version));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
