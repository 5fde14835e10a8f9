/*
 * Keeps a process-wide map from bid to ContainerProvider; lookups for unregistered bids return
 * null.
 */
package valbera.container.registry

import page.lynx.ContainerProvider

/**
 * 容器注册中心
 */
object ContainerRegistry {

    /**
     * 容器列表
     */
    val containers = mutableMapOf<String, ContainerProvider>()

    /**
     * 根据 bid 查找容器
     */
    fun getContainer(bid: String): ContainerProvider? {
        return containers[bid]
    }
}
