/*
 * Supplies a ChatView whose content is a new blank View, built on the application context on every
 * call.
 */
package app.im.presenter

import android.view.View
import app.hybrid.monitor.util.CommonUtils
import j.g.a.g.j.mvp.ChatView

class EmptyViewFactory : ChatView {
    override fun getContentView(): View {
        return View(CommonUtils.getAppContext())
    }
}
