/*
 * Entry point of the Lynx plugin, and it only does work in the main process. When loaded there, it
 * sets the Lynx module config and runs strategy and bootstrap setup on the calling thread. It then
 * queues module and card-list work on the IO pool. Gecko setup is handed to a GeckoInitializer
 * that waits for private-API access. getApi returns a new PilynxApiImpl on each call.
 */
package com.bytedance.android.pi.pilynx.biz

import android.app.Application
import android.content.Context
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.NetworkChangeReceiver
import app.util.CommonUtils
import app.account.login.LoginService
import com.bytedance.android.pi.pilynx.biz.PilynxApi
import app.executor.DispatcherPools
import app.info.AppUtil
import app.lynx.loader.LynxLocalModuleLoader
import app.lynx.loader.LynxModuleProvider
import app.lynx.geckox.DefaultLynxConfig
import app.lynx.geckox.LynxStrategyInitializer
import app.lynx.geckox.LynxBootstrap
import j.g.a.g.party.PartyCommonModel
import app.core.locator.PluginManager
import app.core.locator.PluginProvider
import app.download.PrivateApiManager
import app.cpu.LynxMiscUtils

class PilynxPlugin : PluginProvider<PilynxApi> {

    override fun onLoad(context: Context, application: Application) {
        // Other processes get no Lynx or Gecko setup at all.
        if (AppUtil.isInMainProcess()) {
            // The module config is assigned before strategy and bootstrap init run, and all three
            // finish before any background task is queued.
            LynxMiscUtils.lynxModule = DefaultLynxConfig.INSTANCE
            LynxStrategyInitializer.initStrategy()
            // The Lynx environment and the resource loader services its pages are routed through
            LynxBootstrap.init()

            // The try only covers handing the task to the pool. An exception thrown inside the
            // task body happens on the pool thread and is not caught here.
            try {
                DispatcherPools.ioPool.execute("getMoudleLynx init") {
                    PiLog.i("PilynxPlugin", "PilynxPlugin getMoudleLynx init ")
                    NetworkChangeReceiver.addListener(LynxModuleProvider)
                    // The local module loader is queued as its own task on the same pool rather
                    // than run inline, so the login check and card fetch that follow do not wait
                    // for it.
                    DispatcherPools.ioPool
                            .execute("preLoad lynxMoudleListBackUp", LynxLocalModuleLoader.INSTANCE)
                    // The card list is pulled only for logged-in users; for logged-out users this
                    // task stops after the two registrations above.
                    if (PluginManager.getApi(LoginService::class.java).isLogin) {
                        //拉取一次最新的模版
                        CommonUtils.loadCardList(PartyCommonModel(), null)
                    }
                }
            } catch (e: Exception) {
                PiLog.w("PilynxPlugin", e.toString())
            }

            // ================ gecko ===================
            PrivateApiManager.addListener(GeckoInitializer())
        }
    }

    /**
     * No instance is cached, and PilynxApiImpl holds no state of its own.
     */
    override fun getApi(): PilynxApi {
        return PilynxApiImpl()
    }

    inner class PilynxApiImpl : PilynxApi
}
