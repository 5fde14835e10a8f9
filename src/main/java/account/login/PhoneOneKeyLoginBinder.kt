/*
 * Builds the view binding for the one-key phone login layout from its root view. Each child view
 * is looked up by ID, and the first one that is absent stops binding with an exception. The root
 * and the twelve found views are then passed in a fixed order to the binding's constructor.
 */
package account.login

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.account.databinding.PhoneOneKeyLoginFragmentBinding
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

/**
 * A stateless singleton that implements the function type, so it can be passed wherever a
 * View-to-binding mapper is expected.
 */
object PhoneOneKeyLoginBinder : (View) -> PhoneOneKeyLoginFragmentBinding {

  override fun invoke(view: View): PhoneOneKeyLoginFragmentBinding {
    // The elvis throw makes a missing ID fail at once, with the full resource name in the message,
    // instead of leaving a null field in the binding.
    val agreementCheckbox = view.findViewById<CheckBox>(R.id.agreement_checkbox) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.agreement_checkbox)}")
    val agreementLayout = view.findViewById<RelativeLayout>(R.id.agreement_layout) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.agreement_layout)}")
    val agreementTextView = view.findViewById<ExpandableTextView>(R.id.agreement_text_view) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.agreement_text_view)}")
    val backButton = view.findViewById<ImageView>(R.id.back_button) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.back_button)}")
    val guidePhoneVerifyCodeLoginButton = view.findViewById<TextView>(R.id.guide_phone_verify_code_login_button) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.guide_phone_verify_code_login_button)}")
    val immersionView = view.findViewById<RelativeLayout>(R.id.immersion_view) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.immersion_view)}")
    val loginFragmentContainer = view.findViewById<FrameLayout>(R.id.login_fragment_container) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.login_fragment_container)}")
    val loginLogoImageView = view.findViewById<ImageView>(R.id.login_logo_image_view) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.login_logo_image_view)}")
    val loginSloganView = view.findViewById<ImageView>(R.id.login_slogan_view) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.login_slogan_view)}")
    val phoneOneKeyLoginButton = view.findViewById<TextView>(R.id.phone_one_key_login_button) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.phone_one_key_login_button)}")
    val securityPhoneTextView = view.findViewById<TextView>(R.id.security_phone_text_view) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.security_phone_text_view)}")
    val switchPhoneVerifyCodeLoginButton = view.findViewById<TextView>(R.id.switch_phone_verify_code_login_button) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.switch_phone_verify_code_login_button)}")
    // The root is cast with as, so a root that is not a FrameLayout throws ClassCastException.
    // Argument order must match the constructor, because several arguments share a type.
    return PhoneOneKeyLoginFragmentBinding(
        view as FrameLayout, agreementCheckbox, agreementLayout,
        agreementTextView, backButton, guidePhoneVerifyCodeLoginButton,
        immersionView, loginFragmentContainer,
        loginLogoImageView, loginSloganView, phoneOneKeyLoginButton,
        securityPhoneTextView, switchPhoneVerifyCodeLoginButton
    )
  }
}
