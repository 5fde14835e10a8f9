package account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

/**
 * View binding of R.layout.douyin_login_fragment, the Douyin login entrance.
 */
public final class DouyinLoginFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CheckBox agreementCheckbox;
    @NonNull
    public final LinearLayout agreementLayout;
    @NonNull
    public final ExpandableTextView agreementTextView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView douyinLoginButton;
    @NonNull
    public final RelativeLayout immersionView;
    @NonNull
    public final FrameLayout loginFragmentContainer;
    @NonNull
    public final ImageView loginLogoImageView;
    @NonNull
    public final ImageView loginSloganView;
    @NonNull
    public final TextView switchPhoneOneKeyLoginButton;

    public DouyinLoginFragmentBinding(@NonNull FrameLayout rootView, @NonNull CheckBox agreementCheckbox,
            @NonNull LinearLayout agreementLayout, @NonNull ExpandableTextView agreementTextView,
            @NonNull ImageView backButton, @NonNull TextView douyinLoginButton,
            @NonNull RelativeLayout immersionView, @NonNull FrameLayout loginFragmentContainer,
            @NonNull ImageView loginLogoImageView, @NonNull ImageView loginSloganView,
            @NonNull TextView switchPhoneOneKeyLoginButton) {
        this.rootView = rootView;
        this.agreementCheckbox = agreementCheckbox;
        this.agreementLayout = agreementLayout;
        this.agreementTextView = agreementTextView;
        this.backButton = backButton;
        this.douyinLoginButton = douyinLoginButton;
        this.immersionView = immersionView;
        this.loginFragmentContainer = loginFragmentContainer;
        this.loginLogoImageView = loginLogoImageView;
        this.loginSloganView = loginSloganView;
        this.switchPhoneOneKeyLoginButton = switchPhoneOneKeyLoginButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DouyinLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DouyinLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.douyin_login_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DouyinLoginFragmentBinding bind(@NonNull View rootView) {
        int id = R.id.agreement_checkbox;
        missingId:
        {
            CheckBox agreementCheckbox = rootView.findViewById(id);
            if (agreementCheckbox == null) break missingId;
            id = R.id.agreement_layout;
            LinearLayout agreementLayout = rootView.findViewById(id);
            if (agreementLayout == null) break missingId;
            id = R.id.agreement_text_view;
            ExpandableTextView agreementTextView = rootView.findViewById(id);
            if (agreementTextView == null) break missingId;
            id = R.id.back_button;
            ImageView backButton = rootView.findViewById(id);
            if (backButton == null) break missingId;
            id = R.id.douyin_login_button;
            TextView douyinLoginButton = rootView.findViewById(id);
            if (douyinLoginButton == null) break missingId;
            id = R.id.immersion_view;
            RelativeLayout immersionView = rootView.findViewById(id);
            if (immersionView == null) break missingId;
            id = R.id.login_fragment_container;
            FrameLayout loginFragmentContainer = rootView.findViewById(id);
            if (loginFragmentContainer == null) break missingId;
            id = R.id.login_logo_image_view;
            ImageView loginLogoImageView = rootView.findViewById(id);
            if (loginLogoImageView == null) break missingId;
            id = R.id.login_slogan_view;
            ImageView loginSloganView = rootView.findViewById(id);
            if (loginSloganView == null) break missingId;
            id = R.id.switch_phone_one_key_login_button;
            TextView switchPhoneOneKeyLoginButton = rootView.findViewById(id);
            if (switchPhoneOneKeyLoginButton == null) break missingId;
            return new DouyinLoginFragmentBinding((FrameLayout) rootView, agreementCheckbox, agreementLayout,
                    agreementTextView, backButton, douyinLoginButton, immersionView, loginFragmentContainer,
                    loginLogoImageView, loginSloganView, switchPhoneOneKeyLoginButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
