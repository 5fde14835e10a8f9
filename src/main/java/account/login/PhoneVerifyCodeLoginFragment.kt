/*
 * Runs a two-step phone login: the user types an 11-character phone number, requests a code, then
 * enters a 4-digit code that logs in. The two steps are two containers whose visibility is
 * swapped, and back presses step from the code container to the phone container before leaving.
 * requestVerifyCode sends the code and, on success, shows the code step and starts or restarts the
 * single countdown timer. quickLogin submits number and code, then hands off to the invite-code
 * check, the Douyin bind fragment or onLoginCompleted. mobileNumber is shared between the phone
 * field's watcher, requestVerifyCode and quickLogin, so quickLogin depends on a number having been
 * captured first.
 */
package account.login

import passport.api.params.DateParams
import passport.api.params.RequestParams
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.EditText
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.account.douyinauth.AccountApiHolder
import app.account.douyinauth.DouYinAuthHelper
import app.account.douyinauth.MobileLoginCallback
import app.account.douyinauth.PhoneMobileCallback
import app.account.login.LoginInfo
import app.account.login.LoginMethod
import app.cache.CommonSpStore
import app.download.PrivateApiManager
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.EditTextWatcher
import app.login.callback.ResponseCallback
import app.login.callback.DateResultListener
import app.ui.base.startLoadingWithDefaults
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.account.databinding.PhoneVerifyCodeLoginFragmentBinding
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import com.ss.android.account.BDAccountUserEntity
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.launch
import net.NetworkStatus
import org.json.JSONObject
import sdk.holder.SdkHolder

class PhoneVerifyCodeLoginFragment : LoginBaseFragment(R.layout.phone_verify_code_login_fragment),
        View.OnClickListener {

    private val binding by fragmentViewBinding(PhoneVerifyCodeLoginFragmentBinding::bind)

    /**
     * Phone number with spaces removed by CommonUtils.removeSpaces; rewritten on every phone-field
     * edit and again at each code request.
     */
    private var mobileNumber: String? = null
    /**
     * At most one countdown per view; it is reused across resends and dropped in onDestroyView.
     */
    private var verifyCodeCountDown: VerifyCodeCountDown? = null
    /**
     * Created lazily on the first successful login without a Douyin binding, then kept for later
     * logins and for onLoginDestroy.
     */
    private var loginDialog: DouyinBindFragment? = null
    /**
     * Set just before each sendCode2 call that passes the length and network checks; stays 0 until
     * then and is used as the countdown's start time.
     */
    var lastSendTimeMillis = 0L

    /**
     * Returns true when it consumed a back step and false when the host may leave; the countdown
     * is cancelled in every branch, including the early return.
     */
    override fun isLoginInProgress(): Boolean {
        verifyCodeCountDown?.cancel()

        // While an invite code is still required, nothing else is changed and false is returned.
        if (LoginCenter.shouldShowInviteCode()) return false

        return when {
            // Dismisses the invite-code fragment, shows the resend button again and logs the same
            // entrance event that onViewCreated logs.
            hasInviteCodeFragment() -> {
                dismissInviteCodeFragment()
                binding.inputVerifyCodeResendButton.isVisible = true
                val current = LoginMethod.LOGIN_BY_PHONE_VERIFY_CODE
                SdkHolder.sdkInstance = current
                val bundle = JSONObject()
                CommonUtils.putJsonValueSilently(bundle, "pi_current_page", "enter_app_page")
                CommonUtils.putJsonValueSilently(bundle, "login_method_default", current.method)
                AppLogNewUtils.onEventV3("pi_login_entrance_show", bundle)
                PiLog.d("LoginMonitor", "pi_login_entrance_show -> $bundle")

                return true
            }
            // On the code step, going back means returning to the phone step rather than leaving.
            binding.inputVerifyCodeContainer.isVisible -> {
                showPhoneInputStep()

                return true
            }
            else -> {
                // Clearing the field fires the phone watcher, which empties mobileNumber and
                // disables the request button.
                binding.inputPhoneNumberEditText.setText("")
                CommonUtils.hideKeyboard(binding.inputPhoneNumberEditText)

                false
            }
        }


    }

    /**
     * Starting the login is handled as a resend, so stale error tips and any typed code are
     * cleared first.
     */
    override fun onLoginStart() {
        resendVerifyCode()
    }

    /**
     * After the transition the container is hidden and emptied so the Douyin or bind views no
     * longer cover the form.
     */
    override fun onTransitionEnd(animation: Animation) {
        binding.loginFragmentContainer.run {
            isGone = true
            removeAllViews()
        }
    }

    /**
     * Forwards only when the bind fragment was created; otherwise nothing happens.
     */
    override fun onLoginDestroy() {
        loginDialog?.onLoginDestroy()
    }

    /**
     * Swaps the containers only; the typed code and a running countdown are left as they are.
     */
    private fun showPhoneInputStep() {
        binding.inputPhoneNumberContainer.isVisible = true
        binding.inputVerifyCodeContainer.isVisible = false
        CommonUtils.showKeyboard(binding.inputPhoneNumberEditText)

        binding.inputVerifyCodeErrorTips.isGone = true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_to_input_phone_button -> {
                showPhoneInputStep()
            }

            R.id.back_button -> activity?.onBackPressed()

            // Applies the same four-digit rule as the code watcher, e.g. "123" or "12a4" return
            // without any message.
            R.id.login_phone_verify_code_button -> {
                binding.inputVerifyCodeEditText.text.toString().let { code ->
                    if (code.isEmpty() || Regex("^\\d{4}$").matches(code).not()) return

                    quickLogin(code)
                }
            }

            // Registration limits are checked first; when registration is refused and
            // forbiddenTips is null, the tap has no visible effect.
            R.id.request_verify_code_button -> lifecycleScope.launch {
                val enable = LoginCenter.queryRegisterLimit()
                if (enable.canRegister()) {
                    requestVerifyCode()
                } else if (enable.forbiddenTips != null) {
                    ToastUtils.showShort(CommonUtils.getAppContext(), enable.forbiddenTips!!);
                }

            }
            // Hides the keyboard of whichever field is on screen before the Douyin flow takes over
            // loginFragmentContainer.
            R.id.switch_douyin_login_button -> {
                binding.run {
                    if (inputPhoneNumberContainer.isVisible) {
                        CommonUtils.hideKeyboard(inputPhoneNumberEditText)
                    } else {
                        CommonUtils.hideKeyboard(inputVerifyCodeEditText)
                    }
                }

                onDouYinLoginClick(binding.loginFragmentContainer, this)
            }

            R.id.input_verify_code_resend_button -> resendVerifyCode()
        }
    }

    /**
     * Clearing the code field fires the code watcher with empty text, which disables the login
     * button before the new request.
     */
    private fun resendVerifyCode() {
        binding.run {
            inputVerifyCodeErrorTips.isGone = true
            inputVerifyCodeEditText.setText("")
        }

        requestVerifyCode()
    }

    /**
     * Cancelling here stops the timer from updating a destroyed view; nulling it makes the next
     * view create a fresh timer.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        verifyCodeCountDown?.cancel()
        verifyCodeCountDown = null
    }

    /**
     * Resize keeps the phone layout fully visible above the keyboard; pan shifts the window
     * instead.
     */
    fun setSoftInputAdjust(isPhone: Boolean) {
        if (isPhone) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            requestVerifyCodeButton.setOnClickListener(this@PhoneVerifyCodeLoginFragment)
            // Disabled until the watcher sees exactly 11 characters after space removal, e.g. "138
            // 0000 0000" becomes 11 characters and enables it; only the length is checked.
            requestVerifyCodeButton.isEnabled = false

            inputPhoneNumberEditText.run {
                CommonUtils.showKeyboard(this)
                CommonUtils.addTextChangeListener(this, object : EditTextWatcher {
                    override fun afterTextChanged(editText: EditText?, s: Editable?) {
                        mobileNumber = CommonUtils.removeSpaces(s.toString())
                        requestVerifyCodeButton.isEnabled =
                                mobileNumber!!.isNotEmpty() && mobileNumber!!.length == 11
                    }
                })
                // Both fields get separate focus listeners, FocusChangeListenerB here and
                // FocusChangeListener on the code field.
                setOnFocusChangeListener(FocusChangeListenerB(this@PhoneVerifyCodeLoginFragment))
            }

            loginPhoneVerifyCodeButton.setOnClickListener(this@PhoneVerifyCodeLoginFragment)
            // Stays disabled until the code watcher sees exactly four digits.
            loginPhoneVerifyCodeButton.isEnabled = false
            inputVerifyCodeEditText.run {
                CommonUtils.addTextChangeListener(this, object : EditTextWatcher {
                    // Auto-submits: once the text is exactly four digits, e.g. "0427", quickLogin
                    // runs without a tap; "04271" fails the regex and disables the button. Every
                    // edit also hides the error tips.
                    override fun afterTextChanged(editText: EditText?, s: Editable?) {
                        val code = s.toString()
                        var validCode = code.isNotEmpty()
                        if (validCode) {
                            validCode = Regex("^\\d{4}$").matches(code)

                            if (validCode) quickLogin(code)
                        }

                        loginPhoneVerifyCodeButton.isEnabled = validCode
                        inputVerifyCodeErrorTips.isGone = true
                    }
                })
                setOnFocusChangeListener(FocusChangeListener(this@PhoneVerifyCodeLoginFragment))
            }


            switchDouyinLoginButton.setOnClickListener(this@PhoneVerifyCodeLoginFragment)

            backToInputPhoneButton.setOnClickListener(this@PhoneVerifyCodeLoginFragment)

            backButton.setOnClickListener(this@PhoneVerifyCodeLoginFragment)

            inputVerifyCodeResendButton.setOnClickListener(this@PhoneVerifyCodeLoginFragment)

            CommonUtils.applyFragmentTitleBarMargin(this@PhoneVerifyCodeLoginFragment, immersionView)

            // The same method is recorded in SdkHolder and the entrance-show event is logged on
            // each view creation, with the page and the default login method.
            val login: LoginMethod = LoginMethod.LOGIN_BY_PHONE_VERIFY_CODE
            SdkHolder.sdkInstance = login
            val bundle = JSONObject()
            CommonUtils.putJsonValueSilently(bundle, "pi_current_page", "enter_app_page")
            CommonUtils.putJsonValueSilently(bundle, "login_method_default", login.method)
            AppLogNewUtils.onEventV3("pi_login_entrance_show", bundle)
            PiLog.d("LoginMonitor", "pi_login_entrance_show -> $bundle")
        }
    }

    /**
     * Trims both number and code before calling the account API. On success the method name is
     * stored under "key_login_method", then shouldInviteCode decides; only when it reports isLogin
     * is the user either sent to the bind fragment (no Douyin binding) or completed directly.
     */
    private fun quickLogin(code: String) {
        CommonUtils.hideKeyboard(binding.inputVerifyCodeEditText)
        val loading_tips = getString(R.string.login_logging_in_tips);
        startLoadingWithDefaults(loading_tips)
        AccountApiHolder.accountApi.quickLogin(
                mobileNumber!!.trim(), code.trim(), null,
                PhoneMobileCallback(
                        object : DateResultListener {
                            override fun onSuccess(data: DateParams) {
                                // The countdown is cancelled as soon as the login succeeds, before
                                // the invite-code decision.
                                verifyCodeCountDown?.cancel()
                                stopLoading()
                                CommonSpStore.instance.putString(
                                        "key_login_method",
                                        LoginMethod.LOGIN_BY_PHONE_VERIFY_CODE.name
                                )

                                shouldInviteCode(binding.loginFragmentContainer) { isLogin ->
                                    if (isLogin) {
                                        val entity = data.userInfo as BDAccountUserEntity

                                        if (!DouYinAuthHelper.isDouYinBound()) {
                                            // Created once and reused, so repeated logins show the
                                            // same bind fragment, given the entity of the current
                                            // login each time.
                                            if (loginDialog == null) {
                                                loginDialog = DouyinBindFragment()
                                            }
                                            loginDialog!!.listener = VerifyCodeListener(this@PhoneVerifyCodeLoginFragment, entity)

                                            // The bind fragment is placed in
                                            // loginFragmentContainer through the child fragment
                                            // manager, so it lives with this fragment.
                                            LoginCenter.showFragment(childFragmentManager, binding.loginFragmentContainer, loginDialog)
                                        } else {
                                            onLoginCompleted(LoginMethod.LOGIN_BY_PHONE_VERIFY_CODE, entity)
                                        }
                                    }

                                }
                            }

                            // Loading is stopped and the failure reported before choosing how to
                            // show it; the account-state cases get dialogs, anything else shows
                            // refreshToken text under the code field while staying on the code
                            // step.
                            override fun onError(errorResponse: LoginInfo) {
                                stopLoading()
                                onLoginError(
                                        LoginMethod.LOGIN_BY_PHONE_VERIFY_CODE,
                                        errorResponse.accessToken,
                                        errorResponse.refreshToken
                                )
                                if (isLogoffError(errorResponse)) {
                                    showLogoffDialog(errorResponse)
                                } else if (isBindingError(errorResponse)) {
                                    showAccountBannedDialog(errorResponse)
                                } else {
                                    binding.run {
                                        inputVerifyCodeErrorTips.isVisible = true
                                        inputVerifyCodeErrorTips.setText(errorResponse.refreshToken)
                                    }
                                }

                            }
                        })
        )
    }


    /**
     * Re-reads the field instead of trusting the watcher, and returns silently unless the number
     * has exactly 11 characters.
     */
    private fun requestVerifyCode() {
        mobileNumber = CommonUtils.removeSpaces(binding.inputPhoneNumberEditText.text.toString())

        val mobile = mobileNumber!!
        if (mobile.isEmpty() || mobile.length != 11) return
        val context = binding.inputPhoneNumberEditText.context
        // The offline check applies only when PrivateApiManager.config.enabled is true; otherwise
        // the request is sent whatever the connection state.
        if (PrivateApiManager.config.enabled
                && !NetworkStatus.isConnected(context)
        ) {
            ToastUtils.showResource(context, R.string.network_invalid)
            return
        }

        // Stamped before the call, so the countdown measures from the request rather than from the
        // server's reply.
        lastSendTimeMillis = System.currentTimeMillis()

        AccountApiHolder.accountApi.sendCode2(
                mobileNumber!!,
                24,
                MobileLoginCallback(
                        object : ResponseCallback {

                            override fun onSuccess(data: RequestParams) {

                                // The reply may arrive after the view is gone; binding needs a
                                // live view, so the coroutine returns early when view is null.
                                lifecycleScope.launch {
                                    if (view == null) return@launch
                                    binding.apply {

                                        inputPhoneNumberContainer.isVisible = false
                                        inputVerifyCodeContainer.isVisible = true
                                        // The hint names the number the code was sent to, using
                                        // mobileNumber as captured for this request.
                                        inputVerifyCodeTipsTv.setText(
                                                resources.getString(
                                                        R.string.login_input_verify_code_tips,
                                                        mobileNumber
                                                )
                                        )
                                        inputVerifyCodeEditText.requestFocus()

                                        val countDownDisplay = CountDownDisplay(
                                                binding,
                                                this@PhoneVerifyCodeLoginFragment
                                        )
                                        // One timer is kept for the view. A resend cancels it
                                        // and re-arms it with the new send time and the server's
                                        // countdownSeconds, instead of stacking a second timer.
                                        if (verifyCodeCountDown == null) {
                                            // The first successful send builds the timer from the
                                            // send time and data.pageSize as its duration, then
                                            // shows the remaining time at once.
                                            verifyCodeCountDown = VerifyCodeCountDown(
                                                    lastSendTimeMillis,
                                                    data.pageSize,
                                                    countDownDisplay
                                            )
                                            verifyCodeCountDown!!.updateRemaining()
                                        } else {
                                            // Restart the existing countdown from the new send time
                                            verifyCodeCountDown!!.run {
                                                cancel()
                                                startTime = lastSendTimeMillis
                                                duration = data.pageSize
                                                updateRemaining()
                                            }
                                        }
                                    }

                                }
                            }

                            // A failed send keeps the user on the phone step; a ban error opens a
                            // dialog, otherwise refreshToken is shown as a toast, or a default
                            // failure message when it is null or empty.
                            override fun onError(errorResponse: LoginInfo) {
                                if (isBindingError(errorResponse)) {
                                    showAccountBannedDialog(errorResponse)
                                } else if (errorResponse.refreshToken.isNullOrEmpty()) {
                                    ToastUtils.showShort(
                                            CommonUtils.getAppContext(),
                                            getString(R.string.login_send_verify_code_failed)
                                    )
                                } else {
                                    ToastUtils.showShort(
                                            CommonUtils.getAppContext(),
                                            errorResponse.refreshToken!!
                                    )
                                }
                            }
                        })
        )

    }

}
