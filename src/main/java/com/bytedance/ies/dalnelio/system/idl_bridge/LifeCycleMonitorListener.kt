package com.bytedance.ies.dalnelio.system.idl_bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.bridge.basic.DefaultBridgeMethod

/**
 * Each invocation of the returned function builds a new listener; it ignores every event.
 */
fun DefaultBridgeMethod.lifeCycleMonitorListener(): () -> LifecycleEventObserver = {
    object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Only a null event (from a Java caller) ends in a NullPointerException.
            if (event == null) {
                throw NullPointerException()
            }
        }
    }

}
