/*
 * Hosts the entry login screen: it wires the agreement text, a primary login button, a button that
 * switches to phone one-key login and a back button, and logs an entrance-show analytics event
 * whenever this screen becomes the front page again. Clicks all arrive in onClick, which either
 * starts the primary login into loginFragmentContainer or lazily builds a PhoneOneKeyLoginFragment
 * and shows it in that same container. isLoginInProgress acts as the back handler for those child
 * pages, closing the phone page or the invite code page and re-sending the entrance event. Views
 * are looked up through ViewBinder, which fails fast on any missing view.
 */
package account.login

import app.account.login.LoginMethod
import account.databinding.DouyinLoginFragmentBinding
import app.account.douyinauth.AccountApiHolder
import app.account.douyinauth.PhoneInfoCallback
import app.account.douyinauth.PhoneInfoListener
import sdk.holder.SdkHolder as LoginMonitor
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.hybrid.monitor.util.putJsonValueSilently as putSafely
import app.hybrid.monitor.util.applyFragmentTitleBarMargin as setTitleMargin
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding as viewBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

/**
 * 抖音授权登陆页
 */
class DouyinLoginFragment : LoginBaseFragment(R.layout.douyin_login_fragment),
    View.OnClickListener {

    /**
     * Views are resolved through ViewBinder below, so a layout missing any required view makes the
     * first access throw.
     */
    private val binding by viewBinding(ViewBinder)

    /**
     * Created on the first switch click and then reused; removing it from the child manager in
     * isLoginInProgress keeps this reference, so a later switch shows the same instance again.
     */
    private var phoneLoginFragment: PhoneOneKeyLoginFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listener = PhoneInfoListener()
        // Every creation of this fragment registers a callback wrapping a fresh PhoneInfoListener
        // with the shared account service.
        AccountApiHolder.accountService.setCallback(
            PhoneInfoCallback(
                listener
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back button is hidden only when enterFrom is 0; any other value shows it.
        binding.backButton.isVisible = enterFrom != 0

        binding.agreementTextView.setContent(
            getString(
                R.string.login_douyin_agreement,
                "https://app.example/protocol/index.html?key=user_protocol",
                "https://app.example/protocol/index.html?key=privacy",
                "https://cdn.example/license_agreement.html"
            )
        )

        // Link taps in the agreement text go to onClick, the same handler the buttons use.
        binding.agreementTextView.onLinkClickListener = this
        binding.douyinLoginButton.setOnClickListener(this)
        binding.switchPhoneOneKeyLoginButton.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)

        setTitleMargin(binding.immersionView)
        // Sets the monitor's current login method, then logs the entrance-show event with the page
        // name and that method; the same block runs again whenever isLoginInProgress returns to
        // this screen.
        val loginMethod = LoginMethod.LOGIN_BY_DOUYIN_NATIVE
        LoginMonitor.loginMethod = loginMethod
        JSONObject().run {
            putSafely("pi_current_page", "enter_app_page")
            putSafely("login_method_default", loginMethod.method)
            AppLogNewUtils.onEventV3("pi_login_entrance_show", this)
            PiLog.d("LoginMonitor", "pi_login_entrance_show -> $this")
        }
    }

    /**
     * Closes the phone login page or the invite code page when one is shown.
     * @return true when something was closed here
     */
    override fun isLoginInProgress(): Boolean {
        // While an invite code should be shown, back is never handled here, so neither child page
        // is closed.
        if (LoginCenter.shouldShowInviteCode()) {
            return false
        }

        // The local copy lets the mutable nullable property be smart-cast in the checks below.
        val phoneLoginFragment = phoneLoginFragment

        if (phoneLoginFragment != null && phoneLoginFragment.isVisible) {
            // A phone page that reports its own login still running stays open; only an idle one
            // is removed and the entrance event re-sent.
            if (!phoneLoginFragment.isLoginInProgress()) {
                LoginCenter.removeFragment(childFragmentManager, this.phoneLoginFragment)

                val loginMethod = LoginMethod.LOGIN_BY_DOUYIN_NATIVE
                LoginMonitor.loginMethod = loginMethod
                JSONObject().run {
                    putSafely("pi_current_page", "enter_app_page")
                    putSafely("login_method_default", loginMethod.method)
                    AppLogNewUtils.onEventV3("pi_login_entrance_show", this)
                    PiLog.d("LoginMonitor", "pi_login_entrance_show -> $this")
                }
            }
            // Returns true even when a busy phone page was left open, so the back press is
            // consumed either way.
            return true
        } else if (this.hasInviteCodeFragment()) {
            this.dismissInviteCodeFragment()
            val loginMethod = LoginMethod.LOGIN_BY_DOUYIN_NATIVE
            LoginMonitor.loginMethod = loginMethod
            JSONObject().run {
                putSafely("pi_current_page", "enter_app_page")
                putSafely("login_method_default", loginMethod.method)
                AppLogNewUtils.onEventV3("pi_login_entrance_show", this)
                PiLog.d("LoginMonitor", "pi_login_entrance_show -> $this")
            }
            return true
        }

        // Nothing was closed here, so the caller handles back itself.
        return false
    }

    override fun onTransitionEnd(animation: Animation) {
        // Hides and empties the shared container once the animation ends, so no child view is left
        // in it.
        binding.loginFragmentContainer.isVisible = false
        binding.loginFragmentContainer.removeAllViews()
    }

    override fun onLoginDestroy() {
        // Passes teardown on to the phone page only if one was ever created.
        phoneLoginFragment?.onLoginDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.douyin_login_button -> {
                // Stops when checkAgreementAndShowTips returns false, so login starts only once
                // that check passes.
                if (!checkAgreementAndShowTips()) {
                    return
                }
                onDouYinLoginClick(binding.loginFragmentContainer, this)
            }
            R.id.switch_phone_one_key_login_button -> {
                // 一键登录
                if (enterFrom == 2) {
                    // When enterFrom is 2 this button leaves the screen through the activity's
                    // back handling instead of opening the phone page.
                    activity?.onBackPressed()
                } else {
                    // Builds the page only once, registering this fragment as its login callback
                    // and caching it in phoneLoginFragment.
                    val mPhoneLoginFragment = phoneLoginFragment ?: PhoneOneKeyLoginFragment().apply {
                        setLoginCallback(this@DouyinLoginFragment)
                        this@DouyinLoginFragment.phoneLoginFragment = this
                    }
                    // Arguments are replaced on every switch, so the page receives the current
                    // cached mobile number and an enter_from of 1.
                    mPhoneLoginFragment.arguments = Bundle().apply {
                        putString(
                            "security_phone",
                            AccountApiHolder.mobileCache
                        )
                        putInt("enter_from", 1)
                    }
                    LoginCenter.showFragment(childFragmentManager, binding.loginFragmentContainer, mPhoneLoginFragment)
                }
            }
            R.id.back_button -> {
                // 点击返回
                activity?.onBackPressed()
            }
        }
    }

    private object ViewBinder : (View) -> DouyinLoginFragmentBinding {
        override fun invoke(rootView: View): DouyinLoginFragmentBinding {
            // id is advanced before each lookup, so after a break it still holds the id of the
            // view that was missing.
            var id = R.id.agreement_checkbox
            // Leaves the loop at the first view missing from the layout
            do {
                val agreementCheckbox = rootView.findViewById<CheckBox>(id) ?: break
                id = R.id.agreement_layout
                val agreementLayout = rootView.findViewById<LinearLayout>(id) ?: break
                id = R.id.agreement_text_view
                val agreementTextView = rootView.findViewById<ExpandableTextView>(id) ?: break
                id = R.id.back_button
                val backButton = rootView.findViewById<ImageView>(id) ?: break
                id = R.id.douyin_login_button
                val douyinLoginButton = rootView.findViewById<TextView>(id) ?: break
                id = R.id.immersion_view
                val immersionView = rootView.findViewById<RelativeLayout>(id) ?: break
                id = R.id.login_fragment_container
                val loginFragmentContainer = rootView.findViewById<FrameLayout>(id) ?: break
                id = R.id.login_logo_image_view
                val loginLogoImageView = rootView.findViewById<ImageView>(id) ?: break
                id = R.id.login_slogan_view
                val loginSloganView = rootView.findViewById<ImageView>(id) ?: break
                id = R.id.switch_phone_one_key_login_button
                val switchPhoneOneKeyLoginButton = rootView.findViewById<TextView>(id) ?: break
                // The cast fails with ClassCastException if the layout's root view is not a
                // FrameLayout.
                return DouyinLoginFragmentBinding(
                    rootView as FrameLayout,
                    agreementCheckbox,
                    agreementLayout,
                    agreementTextView,
                    backButton,
                    douyinLoginButton,
                    immersionView,
                    loginFragmentContainer,
                    loginLogoImageView,
                    loginSloganView,
                    switchPhoneOneKeyLoginButton
                )
            } while (false)
            // Turns the missing id into its resource name so the exception message names the
            // absent view.
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
