package com.bytedance.android.pi.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bytedance.android.pi.R;

/**
 * Binding for phone_verify_code_login_fragment: the verify-code login page: the phone step, the code step with its countdown and error tip, and the container for pages shown over it.
 */
public final class PhoneVerifyCodeLoginFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RelativeLayout immersionView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final LinearLayout inputPhoneNumberContainer;

    @NonNull
    public final EditText inputPhoneNumberEditText;

    @NonNull
    public final TextView requestVerifyCodeButton;

    @NonNull
    public final LinearLayout inputVerifyCodeContainer;

    @NonNull
    public final ImageView backToInputPhoneButton;

    @NonNull
    public final TextView inputVerifyCodeTipsTv;

    @NonNull
    public final EditText inputVerifyCodeEditText;

    @NonNull
    public final TextView inputVerifyCodeErrorTips;

    @NonNull
    public final TextView inputVerifyCodeCountDownTextView;

    @NonNull
    public final TextView inputVerifyCodeResendButton;

    @NonNull
    public final TextView loginPhoneVerifyCodeButton;

    @NonNull
    public final TextView switchDouyinLoginButton;

    @NonNull
    public final FrameLayout loginFragmentContainer;

    public PhoneVerifyCodeLoginFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull RelativeLayout immersionView,
            @NonNull ImageView backButton,
            @NonNull LinearLayout inputPhoneNumberContainer,
            @NonNull EditText inputPhoneNumberEditText,
            @NonNull TextView requestVerifyCodeButton,
            @NonNull LinearLayout inputVerifyCodeContainer,
            @NonNull ImageView backToInputPhoneButton,
            @NonNull TextView inputVerifyCodeTipsTv,
            @NonNull EditText inputVerifyCodeEditText,
            @NonNull TextView inputVerifyCodeErrorTips,
            @NonNull TextView inputVerifyCodeCountDownTextView,
            @NonNull TextView inputVerifyCodeResendButton,
            @NonNull TextView loginPhoneVerifyCodeButton,
            @NonNull TextView switchDouyinLoginButton,
            @NonNull FrameLayout loginFragmentContainer) {
        this.rootView = rootView;
        this.immersionView = immersionView;
        this.backButton = backButton;
        this.inputPhoneNumberContainer = inputPhoneNumberContainer;
        this.inputPhoneNumberEditText = inputPhoneNumberEditText;
        this.requestVerifyCodeButton = requestVerifyCodeButton;
        this.inputVerifyCodeContainer = inputVerifyCodeContainer;
        this.backToInputPhoneButton = backToInputPhoneButton;
        this.inputVerifyCodeTipsTv = inputVerifyCodeTipsTv;
        this.inputVerifyCodeEditText = inputVerifyCodeEditText;
        this.inputVerifyCodeErrorTips = inputVerifyCodeErrorTips;
        this.inputVerifyCodeCountDownTextView = inputVerifyCodeCountDownTextView;
        this.inputVerifyCodeResendButton = inputVerifyCodeResendButton;
        this.loginPhoneVerifyCodeButton = loginPhoneVerifyCodeButton;
        this.switchDouyinLoginButton = switchDouyinLoginButton;
        this.loginFragmentContainer = loginFragmentContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneVerifyCodeLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhoneVerifyCodeLoginFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.phone_verify_code_login_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static PhoneVerifyCodeLoginFragmentBinding bind(@NonNull View rootView) {
        RelativeLayout immersionView = rootView.findViewById(R.id.immersion_view);
        if (immersionView == null) {
            throw missing(rootView, R.id.immersion_view);
        }
        ImageView backButton = rootView.findViewById(R.id.back_button);
        if (backButton == null) {
            throw missing(rootView, R.id.back_button);
        }
        LinearLayout inputPhoneNumberContainer = rootView.findViewById(R.id.input_phone_number_container);
        if (inputPhoneNumberContainer == null) {
            throw missing(rootView, R.id.input_phone_number_container);
        }
        EditText inputPhoneNumberEditText = rootView.findViewById(R.id.input_phone_number_edit_text);
        if (inputPhoneNumberEditText == null) {
            throw missing(rootView, R.id.input_phone_number_edit_text);
        }
        TextView requestVerifyCodeButton = rootView.findViewById(R.id.request_verify_code_button);
        if (requestVerifyCodeButton == null) {
            throw missing(rootView, R.id.request_verify_code_button);
        }
        LinearLayout inputVerifyCodeContainer = rootView.findViewById(R.id.input_verify_code_container);
        if (inputVerifyCodeContainer == null) {
            throw missing(rootView, R.id.input_verify_code_container);
        }
        ImageView backToInputPhoneButton = rootView.findViewById(R.id.back_to_input_phone_button);
        if (backToInputPhoneButton == null) {
            throw missing(rootView, R.id.back_to_input_phone_button);
        }
        TextView inputVerifyCodeTipsTv = rootView.findViewById(R.id.input_verify_code_tips_tv);
        if (inputVerifyCodeTipsTv == null) {
            throw missing(rootView, R.id.input_verify_code_tips_tv);
        }
        EditText inputVerifyCodeEditText = rootView.findViewById(R.id.input_verify_code_edit_text);
        if (inputVerifyCodeEditText == null) {
            throw missing(rootView, R.id.input_verify_code_edit_text);
        }
        TextView inputVerifyCodeErrorTips = rootView.findViewById(R.id.input_verify_code_error_tips);
        if (inputVerifyCodeErrorTips == null) {
            throw missing(rootView, R.id.input_verify_code_error_tips);
        }
        TextView inputVerifyCodeCountDownTextView = rootView.findViewById(R.id.input_verify_code_count_down_text_view);
        if (inputVerifyCodeCountDownTextView == null) {
            throw missing(rootView, R.id.input_verify_code_count_down_text_view);
        }
        TextView inputVerifyCodeResendButton = rootView.findViewById(R.id.input_verify_code_resend_button);
        if (inputVerifyCodeResendButton == null) {
            throw missing(rootView, R.id.input_verify_code_resend_button);
        }
        TextView loginPhoneVerifyCodeButton = rootView.findViewById(R.id.login_phone_verify_code_button);
        if (loginPhoneVerifyCodeButton == null) {
            throw missing(rootView, R.id.login_phone_verify_code_button);
        }
        TextView switchDouyinLoginButton = rootView.findViewById(R.id.switch_douyin_login_button);
        if (switchDouyinLoginButton == null) {
            throw missing(rootView, R.id.switch_douyin_login_button);
        }
        FrameLayout loginFragmentContainer = rootView.findViewById(R.id.login_fragment_container);
        if (loginFragmentContainer == null) {
            throw missing(rootView, R.id.login_fragment_container);
        }
        return new PhoneVerifyCodeLoginFragmentBinding((FrameLayout) rootView, immersionView, backButton, inputPhoneNumberContainer, inputPhoneNumberEditText, requestVerifyCodeButton, inputVerifyCodeContainer, backToInputPhoneButton, inputVerifyCodeTipsTv, inputVerifyCodeEditText, inputVerifyCodeErrorTips, inputVerifyCodeCountDownTextView, inputVerifyCodeResendButton, loginPhoneVerifyCodeButton, switchDouyinLoginButton, loginFragmentContainer);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
