/*
 * Gives fragments the same loading and error dialogs as BaseActivity, using the one shared
 * NetworkDialogManager created on first use. It also sets a white status bar and navigation bar
 * with dark status text through ImmersionBar, and releases that state in onDestroy. The dialog
 * methods cast the host activity with `as Activity`, so a detached fragment, whose activity is
 * null, throws on that cast.
 */
package app.ui.base

import android.app.Activity
import androidx.annotation.LayoutRes
import app.hybrid.monitor.util.CommonUtils
import app.ui.dialog.NetworkDialogManager
import com.bytedance.android.pi.R
import com.gyf.immersionbar.ImmersionBar

open class BaseFragment : ImmersionFragment, LoadingView {

    constructor() : super()

    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    override fun errorLoading(msg: String) {
        if (NetworkDialogManager.getInstance() == null) {
            synchronized(NetworkDialogManager::class) {
                if (NetworkDialogManager.getInstance() == null) {
                    NetworkDialogManager.setInstance(NetworkDialogManager())
                }
            }
        }
        NetworkDialogManager.getInstance()!!.showErrorDialog(
            activity as Activity,
            msg
        )
    }

    open fun errorLoading() {
        errorLoading("")
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    /**
     * viewLifecycleOwner throws IllegalStateException when the fragment has no view, for example
     * before onCreateView or after onDestroyView, so the exception is turned into false.
     */
    fun isViewLifecycleValid(): Boolean {
        return try {
            viewLifecycleOwner
            true
        } catch (e: IllegalStateException) {
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar state kept for this fragment after the normal destruction.
        ImmersionBar.destroy(this)
    }

    open fun startLoading() {
        CommonUtils.showDefaultLoading(this)
    }

    open fun stopLoading() {
        if (NetworkDialogManager.getInstance() == null) {
            synchronized(NetworkDialogManager::class) {
                if (NetworkDialogManager.getInstance() == null) {
                    NetworkDialogManager.setInstance(
                        NetworkDialogManager()
                    )
                }
            }
        }
        NetworkDialogManager.getInstance()!!.dismissDialog()
    }

    override fun startLoading(msg: String, showBar: Boolean) {
        if (NetworkDialogManager.getInstance() == null) {
            synchronized(NetworkDialogManager::class) {
                if (NetworkDialogManager.getInstance() == null) {
                    NetworkDialogManager.setInstance(
                        NetworkDialogManager()
                    )
                }
            }
        }
        NetworkDialogManager.getInstance()!!.showLoadingDialog(activity as Activity, msg, showBar)
    }
}
