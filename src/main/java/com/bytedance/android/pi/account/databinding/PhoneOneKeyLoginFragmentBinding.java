package com.bytedance.android.pi.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

/**
 * Binding for phone_one_key_login_fragment: the one-key login page with its agreement row and the container for the verify-code page.
 */
public final class PhoneOneKeyLoginFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CheckBox agreementCheckbox;

    @NonNull
    public final RelativeLayout agreementLayout;

    @NonNull
    public final ExpandableTextView agreementTextView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView guidePhoneVerifyCodeLoginButton;

    @NonNull
    public final RelativeLayout immersionView;

    @NonNull
    public final FrameLayout loginFragmentContainer;

    @NonNull
    public final ImageView loginLogoImageView;

    @NonNull
    public final ImageView loginSloganView;

    @NonNull
    public final TextView phoneOneKeyLoginButton;

    @NonNull
    public final TextView securityPhoneTextView;

    @NonNull
    public final TextView switchPhoneVerifyCodeLoginButton;

    public PhoneOneKeyLoginFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull CheckBox agreementCheckbox,
            @NonNull RelativeLayout agreementLayout,
            @NonNull ExpandableTextView agreementTextView,
            @NonNull ImageView backButton,
            @NonNull TextView guidePhoneVerifyCodeLoginButton,
            @NonNull RelativeLayout immersionView,
            @NonNull FrameLayout loginFragmentContainer,
            @NonNull ImageView loginLogoImageView,
            @NonNull ImageView loginSloganView,
            @NonNull TextView phoneOneKeyLoginButton,
            @NonNull TextView securityPhoneTextView,
            @NonNull TextView switchPhoneVerifyCodeLoginButton) {
        this.rootView = rootView;
        this.agreementCheckbox = agreementCheckbox;
        this.agreementLayout = agreementLayout;
        this.agreementTextView = agreementTextView;
        this.backButton = backButton;
        this.guidePhoneVerifyCodeLoginButton = guidePhoneVerifyCodeLoginButton;
        this.immersionView = immersionView;
        this.loginFragmentContainer = loginFragmentContainer;
        this.loginLogoImageView = loginLogoImageView;
        this.loginSloganView = loginSloganView;
        this.phoneOneKeyLoginButton = phoneOneKeyLoginButton;
        this.securityPhoneTextView = securityPhoneTextView;
        this.switchPhoneVerifyCodeLoginButton = switchPhoneVerifyCodeLoginButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneOneKeyLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhoneOneKeyLoginFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.phone_one_key_login_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static PhoneOneKeyLoginFragmentBinding bind(@NonNull View rootView) {
        CheckBox agreementCheckbox = rootView.findViewById(R.id.agreement_checkbox);
        if (agreementCheckbox == null) {
            throw missing(rootView, R.id.agreement_checkbox);
        }
        RelativeLayout agreementLayout = rootView.findViewById(R.id.agreement_layout);
        if (agreementLayout == null) {
            throw missing(rootView, R.id.agreement_layout);
        }
        ExpandableTextView agreementTextView = rootView.findViewById(R.id.agreement_text_view);
        if (agreementTextView == null) {
            throw missing(rootView, R.id.agreement_text_view);
        }
        ImageView backButton = rootView.findViewById(R.id.back_button);
        if (backButton == null) {
            throw missing(rootView, R.id.back_button);
        }
        TextView guidePhoneVerifyCodeLoginButton = rootView.findViewById(R.id.guide_phone_verify_code_login_button);
        if (guidePhoneVerifyCodeLoginButton == null) {
            throw missing(rootView, R.id.guide_phone_verify_code_login_button);
        }
        RelativeLayout immersionView = rootView.findViewById(R.id.immersion_view);
        if (immersionView == null) {
            throw missing(rootView, R.id.immersion_view);
        }
        FrameLayout loginFragmentContainer = rootView.findViewById(R.id.login_fragment_container);
        if (loginFragmentContainer == null) {
            throw missing(rootView, R.id.login_fragment_container);
        }
        ImageView loginLogoImageView = rootView.findViewById(R.id.login_logo_image_view);
        if (loginLogoImageView == null) {
            throw missing(rootView, R.id.login_logo_image_view);
        }
        ImageView loginSloganView = rootView.findViewById(R.id.login_slogan_view);
        if (loginSloganView == null) {
            throw missing(rootView, R.id.login_slogan_view);
        }
        TextView phoneOneKeyLoginButton = rootView.findViewById(R.id.phone_one_key_login_button);
        if (phoneOneKeyLoginButton == null) {
            throw missing(rootView, R.id.phone_one_key_login_button);
        }
        TextView securityPhoneTextView = rootView.findViewById(R.id.security_phone_text_view);
        if (securityPhoneTextView == null) {
            throw missing(rootView, R.id.security_phone_text_view);
        }
        TextView switchPhoneVerifyCodeLoginButton = rootView.findViewById(R.id.switch_phone_verify_code_login_button);
        if (switchPhoneVerifyCodeLoginButton == null) {
            throw missing(rootView, R.id.switch_phone_verify_code_login_button);
        }
        return new PhoneOneKeyLoginFragmentBinding((FrameLayout) rootView, agreementCheckbox, agreementLayout, agreementTextView, backButton, guidePhoneVerifyCodeLoginButton, immersionView, loginFragmentContainer, loginLogoImageView, loginSloganView, phoneOneKeyLoginButton, securityPhoneTextView, switchPhoneVerifyCodeLoginButton);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
