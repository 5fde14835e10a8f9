/*
 * Shows the About screen. onCreate inflates the layout, checks that every required view exists
 * before building the binding, then routes clicks back to this activity. onClick opens the
 * protocol pages in the in-app web view through the pilocal schema, and opens the licenses screen
 * through the router. The app name shown comes from the common product settings, with the string
 * resource as a fallback.
 */
package com.bytedance.android.pi.profile.settings

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.profile.binding.ProfileHeaderBinding
import ads.schema.handler.AdsSchemaHandler
import app.ui.base.BaseActivity
import settings.core.ServiceLocator
import com.bytedance.android.pi.R
import com.bytedance.android.pi.settings.strategy.PiCommonProductSettings
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import com.gyf.immersionbar.ImmersionBar
import app.router.route.RouteOpener
import app.router.route.Router

class AboutActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only in onCreate, after every view lookup succeeds; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ProfileHeaderBinding

    /**
     * The status bar color B7 is applied after the base class setup has run.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarColor(R.color.B7)
                .init()
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here do nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_back -> onBackPressed()
            R.id.btn_collected_user_info -> {
                // The three protocol entries load the same page and differ only in the key query
                // value; that page address is passed as the url parameter of the pilocal webview
                // schema.
                val url = "https://web.vendor.example/pi/feoffline/inapp_core/inapp-h5/protocol/index.html?key=information_collection_checklist"
                AdsSchemaHandler.openSchema(this, "pilocal://webview?url=$url")
            }
            R.id.btn_behavioral_norm -> {
                val url = "https://web.vendor.example/pi/feoffline/inapp_core/inapp-h5/protocol/index.html?key=user_behavior_specification"
                AdsSchemaHandler.openSchema(this, "pilocal://webview?url=$url")
            }
            R.id.btn_community_operation_rules -> {
                val url = "https://web.vendor.example/pi/feoffline/inapp_core/inapp-h5/protocol/index.html?key=community_operation_rule"
                AdsSchemaHandler.openSchema(this, "pilocal://webview?url=$url")
            }
            R.id.btn_relevant_licenses -> {
                // Builds a route schema naming the licenses activity, resolves it with an empty
                // third argument, and opens it through the route's own open delegate.
                val schema = "bratedor://" + "RelevantLicensesActivity"
                val route = Router.instance.newRoute(this, schema, "")
                RouteOpener.open(null, route.openDelegate, route)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.profile_activity_about, null, false)
        // Look up every required view; the first one missing from the layout is reported below
        var missingId = R.id.btn_back
        val btnBack = rootView.findViewById<ImageView>(R.id.btn_back)
        if (btnBack != null) {
            missingId = R.id.btn_behavioral_norm
            val btnBehavioralNorm = rootView.findViewById<TextView>(R.id.btn_behavioral_norm)
            if (btnBehavioralNorm != null) {
                missingId = R.id.btn_collected_user_info
                val btnCollectedUserInfo = rootView.findViewById<TextView>(R.id.btn_collected_user_info)
                if (btnCollectedUserInfo != null) {
                    missingId = R.id.btn_community_operation_rules
                    val btnCommunityOperationRules = rootView.findViewById<TextView>(R.id.btn_community_operation_rules)
                    if (btnCommunityOperationRules != null) {
                        missingId = R.id.btn_relevant_licenses
                        val btnRelevantLicenses = rootView.findViewById<TextView>(R.id.btn_relevant_licenses)
                        if (btnRelevantLicenses != null) {
                            missingId = R.id.tv_app_name
                            val tvAppName = rootView.findViewById<TextView>(R.id.tv_app_name)
                            if (tvAppName != null) {
                                // The inflated root is cast to LinearLayout, so a layout with a
                                // different root type fails here with ClassCastException instead
                                // of the missing-view error.
                                binding = ProfileHeaderBinding(rootView as LinearLayout, btnBack, btnBehavioralNorm,
                                        btnCollectedUserInfo, btnCommunityOperationRules, btnRelevantLicenses, tvAppName)
                                setContentView(binding.root)

                                // Each of these click targets is handled by onClick above.
                                binding.avatar.setOnClickListener(this)
                                binding.bioText.setOnClickListener(this)
                                binding.nameText.setOnClickListener(this)
                                binding.followText.setOnClickListener(this)
                                binding.followerText.setOnClickListener(this)

                                binding.bioText.visibility = View.GONE
                                binding.nameText.visibility = View.GONE

                                // A null config or a null appName becomes "" through orEmpty,
                                // which selects the R.string.app_name fallback; a non-empty
                                // configured name is shown as is.
                                val appName = ServiceLocator.get(PiCommonProductSettings::class.java).commonProductConfigs()?.appName.orEmpty()
                                binding.postText.text = if (appName.isEmpty()) {
                                    getString(R.string.app_name)
                                } else {
                                    appName
                                }
                                // Returning here is the only path that skips the exception below.
                                return
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its package:type/entry name, so the error message
        // is readable.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(this, this, "com/bytedance/android/pi/profile/settings/AboutActivity", "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    /**
     * Reports the same page name as the account and security screen.
     */
    override fun getPageName(): String {
        return "personal_setting"
    }
}
