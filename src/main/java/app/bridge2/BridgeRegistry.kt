/*
 * Resolves a bridge name to its BridgeInfo for a given view and caches the result for that view. A
 * lookup first checks the view's own map. It then loads subscriber info and the name-to-class map
 * from the registered indexes into global caches. Next it asks the view's stubs to register the
 * matching class, and finally it has every stub register to BridgeGlobals. getBridgeInfo adds a
 * second lookup on another view when the config enables a default handler.
 */
package app.bridge2

import app.bridge.handler.BaseHandler
import app.bridge.info.BridgeInfo
import app.bridge.info.BridgeStub
import app.bridge.thread.MainThreadUtil
import app.bridge.view.BridgeView
import app.bridge.view.GenericBridgeView
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object BridgeRegistry {

    /**
     * Stubs attached to each view; findBridgeInfo asks them to register a class when a bridge name
     * is missing.
     */
    private val viewModuleMap = ConcurrentHashMap<BridgeView, CopyOnWriteArrayList<BridgeStub>>()

    /**
     * bridgeInfoViewMap
     *
     * BridgeView -> bridgeName -> BridgeInfo
     */
    private val bridgeInfoViewMap =
        ConcurrentHashMap<BridgeView, ConcurrentHashMap<
                String, //bridgeName
                BridgeInfo>>()

    /**
     * key: BridgeStub
     * value: bridgeNames
     */
    private val viewBridgeNames = ConcurrentHashMap<BridgeStub,
            CopyOnWriteArrayList<String>>()

    private val viewBridgeExtras = ConcurrentHashMap<BridgeView,
            ConcurrentHashMap<String, BaseHandler>>()

    /**
     * Falls back to the shared [GenericBridgeView] when the view has no such bridge.
     */
    fun getBridgeInfo(bridgeName: String, bridgeView: BridgeView): BridgeInfo? {
        val bridgeInfo = findBridgeInfo(bridgeName, bridgeView)
        if (bridgeInfo != null) {
            return bridgeInfo
        }
        val bridgeConfig = BridgeGlobals.bridgeConfig
        return if (bridgeConfig.enableDefaultBridgeHandler() && bridgeView !is GenericBridgeView) {
            // Retries the lookup with MainThreadUtil.executor as the view; a lookup on a
            // GenericBridgeView is not retried and yields null.
            getBridgeInfo(bridgeName, MainThreadUtil.executor)
        } else {
            null
        }
    }

    fun findBridgeInfo(bridgeName: String, bridgeView: BridgeView): BridgeInfo? {
        // When the view has no map yet, a new empty one is used; the steps below store it under
        // the view before returning.
        val bridgeMap = bridgeInfoViewMap[bridgeView] ?: ConcurrentHashMap()
        bridgeMap.let {
            val bridgeInfo = it[bridgeName]
            if (bridgeInfo != null) {
                return bridgeInfo
            }
        }
        //find from global
        val subscriberInfoMap = HashMap<Class<*>, Any>()
        // Indexes are tried in list order, and the loop stops at the first one that adds any
        // entry.
        for (listener in BridgeGlobals.bridgeIndexList) {
            listener.getSubscriberInfoMap(subscriberInfoMap, bridgeName)
            if (subscriberInfoMap.isNotEmpty()) {
                break
            }
        }
        // Whatever was found is merged into the global cache; an empty result adds nothing.
        BridgeGlobals.subscriberInfoMap.putAll(subscriberInfoMap)
        (viewModuleMap[bridgeView] ?: CopyOnWriteArrayList()).let {
            // Filled from every index only while empty, so it is built once; if all indexes leave
            // it empty, this runs again on the next lookup.
            if (BridgeGlobals.subscriberClassMap.isEmpty()) {
                for (listener in BridgeGlobals.bridgeIndexList) {
                    listener.getSubscriberClassMap(BridgeGlobals.subscriberClassMap)
                }
            }
            // Null when no index maps this name to a class, and then no stub is asked to register.
            val clz = BridgeGlobals.subscriberClassMap[bridgeName]
            clz?.let { clazz ->
                for (module in it) {
                    // The first stub that reports success ends the loop, whether or not the name
                    // then appears in this view's map.
                    if (module.registerModuleInternal(clazz)) {
                        if (bridgeMap.containsKey(bridgeName)) {
                            bridgeInfoViewMap[bridgeView] = bridgeMap
                            return bridgeMap[bridgeName]
                        }

                        break
                    }
                }
            }
            // Rechecked after the stub loop, so an entry added during it is cached and returned
            // before global registration.
            if (bridgeMap.containsKey(bridgeName)) {
                bridgeInfoViewMap[bridgeView] = bridgeMap
                return bridgeMap[bridgeName]
            }
            // Reached only while the name is still missing; each stub registers to BridgeGlobals,
            // and the lookup below may still return null.
            for (module in it) {
                module.registerToGlobal(BridgeGlobals)
            }
        }
        // The view's map is cached even when the name was not found, so the next lookup starts
        // from the same map.
        bridgeInfoViewMap[bridgeView] = bridgeMap
        return bridgeMap[bridgeName]
    }
}
