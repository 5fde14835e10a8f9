/*
 * Extends UserProtocolDialog with a warning layout whose text embeds a privacy protocol link, and
 * wires that link and three buttons to this dialog as their listener. onClick first runs the
 * parent handling for every view. The basic-feature button then also switches to visitor mode: it
 * stores the basic_feature flag, puts visitor_mode into the common Lynx params and starts the
 * visitor activity through ProfileApi.
 */
package account.login

import android.app.Activity
import android.view.View
import app.hybrid.monitor.util.dialogViewBinding
import com.bytedance.android.pi.R
import app.login.callback.ActionListener
import com.bytedance.android.pi.account.databinding.UserProtocolRejectWarningDialogBinding
import app.cache.CommonSpStore
import app.lynx.geckox.LynxBootstrap
import app.core.locator.PluginManager
import app.profile.impl.ProfileApi

class UserProtocolRejectDialog(activity: Activity, listener: ActionListener) :
    UserProtocolDialog(activity, listener) {
    private val binding by dialogViewBinding(UserProtocolRejectWarningDialogBinding::inflate)
    /**
     * The URL is passed as the format argument of the warning string, so the link appears wherever
     * that resource places its placeholder.
     */
    override fun setupContent() {
        with(binding) {
            userProtocolRejectWarningContent.setContent(
                context.getString(
                    R.string.login_user_protocol_reject_warning_content,
                    "https://app.example/feoffline/inapp_core/inapp-h5/protocol/index.html?key=privacy"
                )
            )
            userProtocolRejectWarningContent.setOnLinkClickListener(this@UserProtocolRejectDialog)
            agreeUserProtocolButton.setOnClickListener(this@UserProtocolRejectDialog)
            disagreeUserProtocolButton.setOnClickListener(this@UserProtocolRejectDialog)
            onlyUseBasicFeatureButton.setOnClickListener(this@UserProtocolRejectDialog)
        }
    }


    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.only_use_basic_feature_button -> {
                CommonSpStore.instance.putBoolean("basic_feature", true)
                LynxBootstrap.commonParams.put("visitor_mode", 1)
                PluginManager.getApi(ProfileApi::class.java).startVisitorActivity(activity, 1)
            }
        }
    }
}
