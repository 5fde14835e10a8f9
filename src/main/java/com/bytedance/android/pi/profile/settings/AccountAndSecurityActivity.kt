/*
 * Shows the account and security settings. onCreate verifies each required view, builds the
 * binding, and fills in the account id, the phone number and the bind switch from the login
 * service. onClick turns taps into confirmation dialogs, direct login-service calls or a web view
 * page. Changing the phone when not real-name verified starts a login flow with request code 121,
 * and onActivityResult uses that result to refresh the number shown. All account state is read
 * through accountApi, which is obtained once per instance.
 */
package com.bytedance.android.pi.profile.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.profile.impl.UserInfoManager
import app.profile.settings.AccountDialogConfirmAction
import app.profile.settings.AccountUnbindDialogAction
import app.profile.settings.CancelDialogAction
import app.profile.settings.CloseDialogAction
import app.profile.settings.DialogNoopAction
import app.profile.settings.StartVerificationDialogAction
import app.profile.settings.SwitchOffAction
import app.profile.settings.SwitchOffSuccessCallback
import app.profile.settings.SwitchOnSuccessCallback
import app.profile.binding.SettingsBinding
import ads.schema.handler.AdsSchemaHandler
import app.ui.base.BaseActivity
import app.ui.dialog2.StyleSelectionDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.Toolbar
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import com.google.android.material.switchmaterial.SwitchMaterial

class AccountAndSecurityActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set only inside onCreate once every lookup succeeds; onActivityResult and the click handlers
     * assume it is already set.
     */
    lateinit var binding: SettingsBinding
    /**
     * Resolved from PluginManager when the activity is constructed, before onCreate runs.
     */
    val accountApi = PluginManager.getApi(LoginService::class.java)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 121 is handled; it pairs with the startLoginForResult call in the
        // phone branch of onClick.
        when (requestCode) {
            121 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A null Intent or a missing extra gives null or false, and neither equals
                    // true, so the number refreshes only on an explicit success flag.
                    if (data?.getBooleanExtra("bind_phone_success", false) == true) {
                        binding.valueText.text = accountApi.getMobile()
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_back -> onBackPressed()
            R.id.tv_logout -> {
                // Logout asks first; the left button uses CancelDialogAction, and only the right
                // button's AccountDialogConfirmAction acts on this activity.
                val builder = StyleSelectionDialog.Builder(this)
                builder.setTitle(getString(R.string.profile_settings_account_and_security_msg_logout_confirm))
                builder.setLeftText(getString(R.string.common_cancel))
                builder.setRightText(getString(R.string.common_yes))
                builder.leftListener = CancelDialogAction
                builder.rightListener = AccountDialogConfirmAction(this)
                builder.build().show()
            }
            R.id.switch_douyin_bind -> {
                // When native login is available, unbinding goes through a confirmation dialog.
                // Otherwise unbindAccount is called at once, with success callbacks for both
                // switch states and a SwitchOffAction.
                if (accountApi.isNativeLoginAvailable()) {
                    val builder = StyleSelectionDialog.Builder(this)
                    builder.setTitle(getString(R.string.profile_settings_account_and_security_unbind_douyin_confirm))
                    builder.setLeftText(getString(R.string.common_cancel))
                    builder.setRightText(getString(R.string.common_yes))
                    builder.rightTextColor = R.color.P4
                    builder.leftListener = DialogNoopAction
                    builder.rightListener = AccountUnbindDialogAction(this)
                    builder.build().show()
                } else {
                    accountApi.unbindAccount(this, SwitchOnSuccessCallback(this),
                            SwitchOffSuccessCallback(this), SwitchOffAction(this))
                }
            }
            R.id.phone -> {
                // A verified user sees the current mobile number in the confirmation title, and
                // confirming starts verification. An unverified user is sent to login instead, and
                // that result comes back through onActivityResult.
                if (accountApi.isRealNameVerified()) {
                    val builder = StyleSelectionDialog.Builder(this)
                    builder.setTitle(getString(R.string.profile_settings_account_and_security_item_phone_change_bind_confirm, accountApi.getMobile()))
                    builder.setLeftText(getString(R.string.common_cancel))
                    builder.setRightText(getString(R.string.common_change))
                    builder.rightTextColor = R.color.P4
                    builder.leftListener = CloseDialogAction
                    builder.rightListener = StartVerificationDialogAction(this)
                    builder.build().show()
                } else {
                    accountApi.startLoginForResult(this, 121)
                }
            }
            R.id.btn_deregister -> {
                // The deregistration page is opened with hide_toolbar=1 added to the schema, which
                // the About screen links do not set.
                val url = "https://web.vendor.example/pi/feoffline/inapp_core/inapp-h5/delete-account/index.html"
                AdsSchemaHandler.openSchema(this, "pilocal://webview?hide_toolbar=1&url=$url")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.profile_activity_account_and_security, null, false)
        // Look up every required view; the first one missing from the layout is reported below
        var missingId = R.id.btn_deregister
        val btnDeregister = rootView.findViewById<TextView>(R.id.btn_deregister)
        if (btnDeregister != null) {
            missingId = R.id.id
            val idText = rootView.findViewById<TextView>(R.id.id)
            if (idText != null) {
                missingId = R.id.phone
                val phoneText = rootView.findViewById<TextView>(R.id.phone)
                if (phoneText != null) {
                    missingId = R.id.switch_douyin_bind
                    val douyinSwitch = rootView.findViewById<SwitchMaterial>(R.id.switch_douyin_bind)
                    if (douyinSwitch != null) {
                        missingId = R.id.toolbar
                        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
                        if (toolbar != null) {
                            missingId = R.id.tv_logout
                            val logoutText = rootView.findViewById<TextView>(R.id.tv_logout)
                            if (logoutText != null) {
                                // The root is cast to LinearLayout, so this throws
                                // ClassCastException if the layout's root type changes.
                                binding = SettingsBinding(rootView as LinearLayout, btnDeregister, idText, phoneText,
                                        douyinSwitch, toolbar, logoutText)
                                setContentView(binding.root)

                                // The toolbar's back listener and the item clicks all go to
                                // onClick.
                                binding.toolbar.setOnBackPressedListener(this)
                                binding.footerText.setOnClickListener(this)
                                binding.titleText.setOnClickListener(this)
                                binding.valueText.setOnClickListener(this)
                                binding.toggleSwitch.setOnClickListener(this)

                                // Logged-out users keep the layout's default id and phone text.
                                if (accountApi.isLogin()) {
                                    val userInfo = UserInfoManager.getCachedUserInfo()
                                    // With valid cached info, the short id is preferred and the
                                    // numeric uid is the fallback; for example, an empty shortId
                                    // with uid 42 shows "42". Invalid cached info shows the
                                    // session timeout value instead.
                                    if (userInfo.isValid) {
                                        val shortId = userInfo.shortId
                                        binding.subtitleText.text = if (shortId.isEmpty()) {
                                            userInfo.uid.toString()
                                        } else {
                                            shortId
                                        }
                                    } else {
                                        binding.subtitleText.text = accountApi.getSessionTimeout().toString()
                                    }

                                    binding.valueText.text = accountApi.getMobile()
                                }
                                // Runs on every create, logged in or not; the switch is checked
                                // only when the user is logged in and native login is available.
                                binding.toggleSwitch.isChecked = accountApi.isLogin() && accountApi.isNativeLoginAvailable()
                                // This return is the only exit that avoids the exception below.
                                return
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the id into its package:type/entry name for the error message.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(this, this, "com/bytedance/android/pi/profile/settings/AccountAndSecurityActivity", "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    /**
     * Shares the personal_setting page name with the About screen.
     */
    override fun getPageName(): String {
        return "personal_setting"
    }
}
