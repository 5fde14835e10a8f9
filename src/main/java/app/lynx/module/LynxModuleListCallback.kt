/*
 * Keeps LynxModuleProvider.lynxModulesCache in step with module list loads: a response with code 0
 * is cached and a load failure clears the cache. For code 10001 while nothing is cached, it
 * registers a login listener, at most once while LynxModuleState.loginPromptShown stays true, and
 * that listener reloads the card list after login.
 */
package app.lynx.module

import app.account.login.LoginService
import app.core.locator.PluginManager
import app.lynx.loader.LynxModuleProvider
import j.g.a.g.party.PartyCommonModel
import app.party.discovery.DiscoveryModelImp
import app.party.discovery.ResourceListener
import app.util.CommonUtils
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.lynx.LynxMoudleList

internal class LynxModuleListCallback : ResourceListener<LynxMoudleList> {
    override fun onResourcesLoaded(data: LynxMoudleList, type: DiscoveryModelImp.LoadType, extra: String?) {
        // Any nonzero code leaves the existing cache unchanged.
        if (data.baseResp.code != 0) {
            if (data.baseResp.code == 10001 && LynxModuleProvider.lynxModulesCache == null) {
                if (!LynxModuleState.loginPromptShown) {
                    PluginManager.getApi(LoginService::class.java).setLoginStateListener { isLogin: Boolean ->
                        if (isLogin && LynxModuleProvider.lynxModulesCache == null) {
                            PiLog.i("LynxMoudleUtils", "login,so set lynxMoudleList")
                            // Rechecks login through the service before reloading, in addition to
                            // the listener's isLogin flag.
                            if (PluginManager.getApi(LoginService::class.java).isLogin) {
                                CommonUtils.loadCardList(PartyCommonModel(), null)
                            }
                        }
                    }
                    LynxModuleState.loginPromptShown = true
                }
            }
            PiLog.i("LynxMoudleUtils", "getlynxMoudleList code:" + data.baseResp.code)
            return
        }
        LynxModuleProvider.lynxModulesCache = data
    }

    override fun onResourcesLoadFailed(errCode: Int, errMsg: String, type: DiscoveryModelImp.LoadType, extra: String?) {
        PiLog.e("LynxMoudleUtils", "lynxCommonModel.lynxMoudleScene notifyDataSetChangedFail")
        // A cleared cache lets a later 10001 response pass the cache check again.
        LynxModuleProvider.lynxModulesCache = null
    }
}
