/*
 * Reacts to network callbacks. On finish or on error, when lynxModulesCache is still null and
 * LoginService reports a logged-in user, it creates a PartyCommonModel and calls
 * registerListener(null); onStart does nothing.
 */
package app.lynx.loader

import app.account.login.LoginService
import app.core.locator.PluginManager
import app.download.NetworkListener
import j.g.a.g.party.PartyCommonModel
import com.bytedance.android.pi.party.bean.lynx.LynxMoudleList

object LynxModuleProvider : NetworkListener {
    @JvmField
    var lynxModules:LynxMoudleList? =null
    @JvmField
    var lynxModulesCache: LynxMoudleList? = null
    override fun onStart() {
    }

    override fun onFinish() {
        if (lynxModulesCache == null && lynxModulesCache == null) {
            if (PluginManager.getApi(LoginService::class.java).isLogin) {
                PartyCommonModel().registerListener(null)
            }
        }
    }

    override fun onError() {
        if (lynxModulesCache == null && lynxModulesCache == null) {
            if (PluginManager.getApi(LoginService::class.java).isLogin) {
                PartyCommonModel().registerListener(null)
            }
        }
    }
}
