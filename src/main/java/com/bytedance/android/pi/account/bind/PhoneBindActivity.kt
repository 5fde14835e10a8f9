/*
 * Hosts the phone-binding screen, with the flow run by a presenter. In onCreate the activity reads
 * the current account's user info and chooses the presenter from it. The presenter creates the
 * view, and the view builds the top and bottom parts that go into the immersion container. Back
 * presses are passed to the presenter. On destroy, the presenter's countdown is cancelled if one
 * exists.
 */
package com.bytedance.android.pi.account.bind

import android.content.Intent
import android.os.Bundle
import android.view.View
import account.api.job.AccountSdkProvider
import app.hybrid.monitor.util.CommonUtils
import app.hybrid.monitor.util.componentViewBinding
import app.account.bindphone.BasePhoneBindPresenter
import app.account.bindphone.PhoneBindPresenter
import app.account.bindphone.PhoneBindPresenter2
import com.bytedance.android.pi.account.databinding.AccountActivityPhoneBindBinding
import app.ui.base.BaseActivity
import com.bytedance.android.pi.log.PiLog
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.gyf.immersionbar.ImmersionBar
import com.ss.android.account.BDAccountUserEntity

class PhoneBindActivity : BaseActivity() {

    companion object {
        private const val TAG = "PhoneBindActivity"
    }

    private val binding: AccountActivityPhoneBindBinding by componentViewBinding(AccountActivityPhoneBindBinding::inflate)
    /**
     * Assigned only in onCreate, so any access before that, such as from onBackPressed, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: BasePhoneBindPresenter

    override fun getPageName(): String {
        return "personal_setting"
    }

    override fun immerseCommonStatusBar(): Boolean {
        return false
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()
    }

    override fun onBackPressed() {
        presenter.handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null cast throws if getUserInfo returns null or an object that is not a
        // BDAccountUserEntity.
        val accountUserEntity: BDAccountUserEntity = AccountSdkProvider.from(CommonUtils.getAppContext()).getUserInfo() as BDAccountUserEntity
        // A null or empty mobile selects PhoneBindPresenter, and any stored number selects
        // PhoneBindPresenter2.
        presenter = if (accountUserEntity.mobile.isNullOrEmpty()) {
            PhoneBindPresenter(this)
        } else {
            PhoneBindPresenter2(this)
        }
        binding.immersionView.run {
            // presenter.view must be set before the next two lines, because both of them build
            // their views through it.
            presenter.view = presenter.createView()
            addView(presenter.view.createTopView(this@PhoneBindActivity))
            // The bottom view is added as GONE, so only the top view shows at first.
            addView(presenter.view.createBottomView(this@PhoneBindActivity).apply { visibility = View.GONE })
        }
        // The keyboard is requested on the container right after the views are added, before the
        // title-bar margin is applied.
        CommonUtils.showKeyboard(binding.immersionView)
        CommonUtils.applyTitleBarMargin(this, binding.immersionView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // countdown is nullable, so cancel runs only when the presenter holds one.
        presenter.countdown?.cancel()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PiLog.i(TAG, "onNewIntent")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        com.bytedance.knot.base.Context.createInstance(this, this, "com/bytedance/android/pi/account/bind/PhoneBindActivity", "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

}
