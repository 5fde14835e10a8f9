// Stand-in for the container monitor service of the maker's Bullet SDK (not served by any
// registry): the resource loader reports a container session's template timings to it.
package com.bytedance.ies.bullet.service.base

interface IContainerStandardMonitorService {
    fun collect(sessionId: String, key: String, value: Any)
}
