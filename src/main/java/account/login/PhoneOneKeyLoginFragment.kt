/*
 * Shows a login screen that offers one-tap login with the device's phone number, and falls back to
 * verify-code login in a child fragment. The number is taken in onCreate from the arguments or a
 * cache. If it is still empty, onViewCreated queries it from the account service, but only for the
 * three known carriers. Clicks start the one-key flow in a coroutine or show the verify-code
 * fragment, and each is gated on the agreement check. isLoginInProgress closes an open child step
 * before the screen itself, and each entry layout that is shown reports an entrance event.
 */
package account.login

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.applyFragmentTitleBarMargin
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import app.hybrid.monitor.util.putJsonValueSilently
import app.ui.base.startLoadingWithDefaults as startLoading
import app.account.login.LoginMethod
import app.login.callback.PairCallback
import app.account.douyinauth.AccountApiHolder as PhoneAuthorizeCenter
import app.account.douyinauth.PhoneInfoCallback
import sdk.holder.SdkHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.launch
import org.json.JSONObject

class PhoneOneKeyLoginFragment : LoginBaseFragment(R.layout.phone_one_key_login_fragment),
  View.OnClickListener {

  val binding by fragmentViewBinding(PhoneOneKeyLoginBinder)

  /**
   * Null or empty means no number is known yet; only a non-empty value lets
   * reportLoginEntranceShow send its event.
   */
  var securityPhone: String? = null
  /**
   * Child fragments are created on first use and then kept, so later displays reuse the same
   * instance.
   */
  var verifyCodeFragment: PhoneVerifyCodeLoginFragment? = null
  var authorizeFragment: DouyinBindFragment? = null

  /**
   * When the invite code is required, or no child step is open, this returns false. Otherwise it
   * returns true: a visible verify-code fragment that is not busy is removed, or an open
   * invite-code fragment is dismissed, and each of these reports the entrance again. A visible but
   * busy verify-code fragment still yields true and stays shown.
   */
  override fun isLoginInProgress(): Boolean {
    if (!LoginCenter.shouldShowInviteCode()) {
      when {
        verifyCodeFragment != null && verifyCodeFragment!!.isVisible -> {
          if (verifyCodeFragment?.isLoginInProgress() != true) {
            LoginCenter.removeFragment(childFragmentManager, verifyCodeFragment)
            // 上报 login_entrance_show
            reportLoginEntranceShow()
          }
        }
        hasInviteCodeFragment() -> {
          dismissInviteCodeFragment()
          // 上报 login_entrance_show
          reportLoginEntranceShow()
        }
        else -> {
          return false
        }
      }
      return true
    }
    return false
  }

  /**
   * Hides and empties the child container once the transition ends, so no child view is left in
   * it.
   */
  override fun onTransitionEnd(animation: Animation) {
    binding.run {
      loginFragmentContainer.visibility = View.GONE
      loginFragmentContainer.removeAllViews()
    }
  }

  /**
   * Forwards the destroy to each child fragment that was ever created.
   */
  override fun onLoginDestroy() {
    verifyCodeFragment?.onLoginDestroy()
    authorizeFragment?.onLoginDestroy()
  }

  /**
   * Does nothing when securityPhone is empty, so the verify-code-only layout reports only if a
   * number was stored earlier. Otherwise it also sets the global login method to one-key.
   */
  fun reportLoginEntranceShow() {
    securityPhone?.let { phone ->
      if (phone.isNotEmpty()) {
        SdkHolder.loginMethod = LoginMethod.LOGIN_BY_PHONE_ONE_KEY
        val jsonObject = JSONObject().apply {
          putJsonValueSilently("pi_current_page", "enter_app_page")
          putJsonValueSilently("login_method_default", LoginMethod.LOGIN_BY_PHONE_ONE_KEY.method)
        }
        AppLogNewUtils.onEventV3("pi_login_entrance_show", jsonObject)
        PiLog.d("LoginMonitor", "pi_login_entrance_show -> $jsonObject")
      }
    }
  }

  fun showOneKeyLogin(phone: String?) {
    // The number is stored before the view check, so it is kept even when the UI update is
    // skipped.
    securityPhone = phone

    // The phone query can answer at any time, so the UI update and the report run only while
    // isViewLifecycleValid is true.
    if (isViewLifecycleValid()) {
      binding.run {
        securityPhoneTextView.text = phone
        switchPhoneVerifyCodeLoginButton.visibility = View.VISIBLE
        phoneOneKeyLoginButton.visibility = View.VISIBLE
        guidePhoneVerifyCodeLoginButton.visibility = View.GONE
      }
      // 上报 login_entrance_show
      reportLoginEntranceShow()
    }
  }

  fun showVerifyCodeLoginOnly() {
    if (isViewLifecycleValid()) {
      binding.run {
        switchPhoneVerifyCodeLoginButton.visibility = View.GONE
        phoneOneKeyLoginButton.visibility = View.GONE
        guidePhoneVerifyCodeLoginButton.visibility = View.VISIBLE
      }
      // 上报 login_entrance_show
      reportLoginEntranceShow()
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.phone_one_key_login_button -> {
        if (checkAgreementAndShowTips()) {
          // 显示进度状态
          startLoading(getString(R.string.login_logging_in_tips))

          // The coroutine runs in lifecycleScope, so it is cancelled if the fragment is destroyed.
          lifecycleScope.launch {
            PhoneOneKeyLoginCoroutine(this@PhoneOneKeyLoginFragment).onPhoneOneKeyLoginClick()
          }
        }
      }
      R.id.switch_phone_verify_code_login_button, R.id.guide_phone_verify_code_login_button -> {
        if (checkAgreementAndShowTips()) {
          if (verifyCodeFragment == null) {
            // The arguments are set only when the fragment is created, so the reused instance
            // keeps them.
            val bundle = Bundle().apply { putInt("enter_from", 2) }
            verifyCodeFragment =
              PhoneVerifyCodeLoginFragment().apply {
                setLoginView(this@PhoneOneKeyLoginFragment)
                arguments = bundle
              }
          }
          LoginCenter.showFragment(
              childFragmentManager, binding.loginFragmentContainer, verifyCodeFragment
          )
        }
      }
      R.id.back_button -> {
        // 关闭登录界面
        activity?.onBackPressed()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Only fills securityPhone when it is empty: first from the arguments, then from the cached
    // mobile number.
    if (securityPhone.isNullOrEmpty()) {
      arguments?.let { securityPhone = it.getString("security_phone") }
      if (securityPhone.isNullOrEmpty()) {
        securityPhone = PhoneAuthorizeCenter.mobileCache
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.run {
      applyFragmentTitleBarMargin(immersionView)
      // The back button is shown only when enterFrom is non-zero.
      backButton.visibility = if (enterFrom != 0) View.VISIBLE else View.GONE

      // A null carrier becomes Unknown, which matches no branch and leaves carrierName and
      // agreementUrl empty.
      var carrier = PhoneAuthorizeCenter.getAccountService().carrier ?: "Unknown"
      var carrierName = ""
      var agreementUrl = ""
      when (carrier) {
        "mobile" -> {
          carrierName = getString(R.string.carrier_mobile)
          agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html"
        }
        "unicom" -> {
          carrierName = getString(R.string.carrier_unicom)
          agreementUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
        }
        "telecom" -> {
          carrierName = getString(R.string.carrier_telecom)
          agreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
        }
      }
      // An empty URL means the carrier was not recognised, so only the user and privacy agreements
      // are shown.
      if (agreementUrl.isEmpty()) {
        agreementTextView.setContent(
            getString(
                R.string.login_phone_verify_code_agreement,
                "https://agreements.example/protocol/index.html?key=user_protocol",
                "https://agreements.example/protocol/index.html?key=privacy"
            )
        )
      } else {
        agreementTextView.setContent(
            getString(
                R.string.login_phone_one_key_agreement,
                carrierName, agreementUrl,
                "https://agreements.example/protocol/index.html?key=user_protocol",
                "https://agreements.example/protocol/index.html?key=privacy"
            )
        )
      }
      // Link taps in the agreement text are delivered to this fragment.
      agreementTextView.onLinkClickListener = this@PhoneOneKeyLoginFragment

      phoneOneKeyLoginButton.setOnClickListener(this@PhoneOneKeyLoginFragment)
      switchPhoneVerifyCodeLoginButton.setOnClickListener(this@PhoneOneKeyLoginFragment)
      guidePhoneVerifyCodeLoginButton.setOnClickListener(this@PhoneOneKeyLoginFragment)
      backButton.setOnClickListener(this@PhoneOneKeyLoginFragment)

      if (securityPhone.isNullOrEmpty()) {
        // The carrier is read again here instead of reusing the value from above.
        carrier = PhoneAuthorizeCenter.getAccountService().carrier ?: "Unknown"
        // Any other carrier, including Unknown, goes straight to the verify-code-only layout
        // without a query.
        if (carrier == "telecom" || carrier == "mobile" || carrier == "unicom") {
          startLoading(getString(R.string.login_loading_tips))
          PhoneAuthorizeCenter.getAccountService()
              .queryPhoneInfo(PhoneInfoCallback(object : PairCallback {
                // Both callbacks stop the loading started above before switching layout; on
                // success the first value is used as the phone number.
                override fun onError(first: String?, second: String?) {
                  stopLoading()
                  showVerifyCodeLoginOnly()
                }

                override fun onSuccess(first: String?, second: String?) {
                  stopLoading()
                  showOneKeyLogin(first)
                }
              }))
        } else {
          showVerifyCodeLoginOnly()
        }
      } else {
        showOneKeyLogin(securityPhone)
      }
    }
  }
}
