/*
 * Forwards three base-class callbacks to the pop-up fragment. One re-enables mask closing and
 * registers the fragment as active. One re-enables mask closing and dismisses on an info code. One
 * posts a dismiss task.
 */
package app.lynx.popup

import account.api.job.isInfoCode
import j.n.h.h_2
import j.n.h.p_2

/**
 * 弹窗生命周期管理
 */
class PopUpLifecycle(private val controller: PopUpFragment) : p_2() {

    override fun OooO() {
        controller.apply {
            canCloseOnMask = true
            PopUpFragment.activeFragments.add(this)
        }
    }

    override fun OooOOO(error: h_2?) {
        controller.canCloseOnMask = true
        val errorCode = error?.OooO00o
        // When error is null, errorCode is null and isInfoCode still decides.
        val shouldClose = errorCode.isInfoCode()
        if (shouldClose) {
            kotlin.runCatching {
                controller.dismiss()
            }
        }
    }

    override fun OooOo0() {
        // The task runs later on the view's message queue. If the fragment has no view, nothing is
        // scheduled.
        controller.view?.post(PopupDismissTask(controller))
    }
}
