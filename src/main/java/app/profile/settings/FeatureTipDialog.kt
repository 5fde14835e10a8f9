/*
 * Full-screen dialog that offers an open and a not-open choice and reports it through two optional
 * callbacks. Its views come from the dialogViewBinding delegate built on FeatureTipBindingFactory.
 * onCreate registers the dialog as click listener on two binding views, and onClick branches on
 * the clicked view's ID. The open branch stores a flag, sets visitor_mode in
 * LynxBootstrap.commonParams and starts the visitor activity, while the not-open branch only
 * dismisses. In both branches the callback runs after dismiss, and a null callback is skipped.
 */
package app.profile.settings

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.lynx.geckox.LynxBootstrap
import app.profile.impl.ProfileApi
import app.ui.dialog.FullScreenDialog
import com.bytedance.android.pi.R
import app.hybrid.monitor.util.dialogViewBinding

class FeatureTipDialog(
    private val mActivity: Activity,
    private var onOpenClick: ((Dialog, View) -> Unit)?,
    private var onNotOpenClick: ((Dialog, View) -> Unit)?
) : FullScreenDialog(mActivity, R.style.Pi_Dialog), View.OnClickListener {

    private val binding by dialogViewBinding(FeatureTipBindingFactory)

    // 设置窗口动画
    override fun adjustWindowToScreen() {
        super.adjustWindowToScreen()
        window?.setWindowAnimations(R.style.DialogAnimation)
    }

    /**
     * If the activity is already finishing, the default back handling runs; otherwise the activity
     * is finished. In both cases onNotOpenClick then receives the binding's titleView instead of a
     * clicked view.
     */
    override fun onBackPressed() {
        if (mActivity.isFinishing) {
            super.onBackPressed()
        } else {
            mActivity.finish()
        }
        onNotOpenClick?.invoke(this, binding.titleView)
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.tv_user_basic_feature_not_open -> {
                this.dismiss()
                onNotOpenClick?.invoke(this, v)
            }

            R.id.tv_user_basic_feature_open -> {
                CommonSpStore.instance.putBoolean("basic_feature", true)
                // 注入 visitor_mode=1
                LynxBootstrap.commonParams.put("visitor_mode", 1)
                PluginManager.getApi(ProfileApi::class.java).startVisitorActivity(mActivity, 0)
                this.dismiss()
                onOpenClick?.invoke(this, v)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside cancels the dialog through the framework's cancel path, which goes
        // through neither onClick nor onBackPressed, so no callback runs.
        setCanceledOnTouchOutside(true)
        binding.apply {
            titleView.setOnClickListener(this@FeatureTipDialog)
            contentView.setOnClickListener(this@FeatureTipDialog)
        }
    }

}
