package com.bytedance.ies.dalnelio.system.idl_bridge

import g.q.l_2
import g.q.p_2
import g.q.r_2
import app.bridge.basic.DefaultBridgeMethod

/**
 * Each invocation of the returned function builds a new listener; null events are ignored.
 */
fun DefaultBridgeMethod.lifeCycleMonitorListener(): () -> p_2 = {
    object : p_2 {
        override fun OooO0OO(source: r_2?, event: l_2.a?) {
            // Any non-null event ends in a NullPointerException.
            if (event != null) {
                throw NullPointerException()
            }
        }
    }

}
