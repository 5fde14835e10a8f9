/*
 * Stores business callbacks keyed by class, unregisters itself from BridgeDepend in onDestroy, and
 * clears the callbacks in onHandlerDestroy.
 */
package com.ss.android.bridge.api

import app.bridge.LifecycleCallbacks
import app.service.locator.ServiceLocator

/**
 * Business bridge handler that unregisters itself and drops its callbacks when destroyed.
 */
abstract class LifecycleBusinessBridgeHandler : LifecycleCallbacks(), IBusinessBridgeEventHandler {

    /**
     * Holds one callback per class, so adding a second callback for the same class replaces the
     * first. It is ordered by insertion.
     */
    var businessCallbacks: MutableMap<Class<*>, IBusinessBridgeCallback> = linkedMapOf()

    override fun addBusinessBridgeCallback(
        clazz: Class<*>,
        callback: IBusinessBridgeCallback?
    ) {
        callback?.let {
            businessCallbacks[clazz] = it
        }
    }

    override fun removeBusinessBridgeCallback(interfaceProxyClass: Class<*>?) {
        interfaceProxyClass?.let {
            businessCallbacks.remove(interfaceProxyClass)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the handler from BridgeDepend but does not clear businessCallbacks, which only
        // onHandlerDestroy does.
        ServiceLocator.getService(BridgeDepend::class.java).removeBusinessHandler(this)
    }

    override fun onHandlerDestroy(handler: IBusinessBridgeEventHandler) {
        businessCallbacks.clear()
    }

}
