/*
 * Shows a screen with two buttons and reports outcomes through an optional LoginCallback. The bind
 * button gets LoginService from PluginManager and calls unbindAccount with three lambdas. The
 * first reports onLoginCancel, the second logs and shows the error, and the third reports
 * onLoginSuccess. The unbind button and onLoginDestroy report onLoginSuccess directly. If listener
 * is not set before these events, they are silently dropped.
 */
package account.login

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.hybrid.monitor.util.CommonUtils.applyFragmentTitleBarMargin
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import app.hybrid.monitor.util.CommonUtils.hideKeyboard
import com.bytedance.android.pi.R
import app.account.login.LoginService
import com.bytedance.android.pi.account.databinding.DouyinBindFragmentBinding
import app.account.douyinauth.DouYinAuthHelper
import app.ui.room.ToastUtils
import app.core.locator.PluginManager
import com.bytedance.android.pi.log.PiLog

class DouyinBindFragment : LoginBaseFragment(R.layout.douyin_bind_fragment), View.OnClickListener {

    private val binding by fragmentViewBinding(DouyinBindFragmentBinding::bind)

    var listener: LoginCallback? = null

    override fun onLoginDestroy() {
        listener?.onLoginSuccess()
    }

    override fun onClick(v: View) {
        val view = this
        when (v.id) {
            R.id.douyin_bind_button -> {

                view.activity?.let { activity ->
                    // Callbacks: success, error, and a no-argument completion
                    PluginManager.getApi(LoginService::class.java).unbindAccount(activity, {
                        listener?.onLoginCancel()
                    }, { error ->
                        PiLog.w(
                            "DouYinBindFragment", "onBindError: ${error.errorMsg}, logId = ${error.logId}"
                        )
                        // The toast and any success report happen only when the error carries a
                        // message and the fragment still has a context; with a null errorMsg, only
                        // the log line runs.
                        error.errorMsg?.let { msg ->
                            view.context?.let {
                                ToastUtils.show(activity, msg)
                                // If isDouYinInstalled returns false, the error path ends after
                                // the toast without calling the listener.
                                if (DouYinAuthHelper.isDouYinInstalled(activity)) {
                                    listener?.onLoginSuccess()
                                }
                            }
                        }
                    }, {
                        listener?.onLoginSuccess()
                    })
                }
            }
            R.id.douyin_unbind_button -> {
                listener?.onLoginSuccess()
            }
        }
    }

    override fun isLoginInProgress(): Boolean {
        return false
    }

    /**
     * Only entering plays the slide-in animation; returning null on exit leaves that transition to
     * the default handling.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (enter) {
            AnimationUtils.loadAnimation(context, R.anim.slide_right_in)
        } else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            douyinBindButton.setOnClickListener(this@DouyinBindFragment)
            douyinUnbindButton.setOnClickListener(this@DouyinBindFragment)
            // Hides the soft keyboard that belongs to the activity's currently focused view, if
            // any view has focus.
            activity?.currentFocus?.let {
                hideKeyboard(it)
            }
            applyFragmentTitleBarMargin(
                this@DouyinBindFragment,
                immersionView
            )
        }

    }
}
