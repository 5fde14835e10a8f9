/*
 * Describes one container: its template version, its name, the bridge classes it exposes, and how
 * it builds a request for a resource URL.
 */
package page.lynx

import app.template.channel.request.UrlRequest
import j.g.w.bridge.Bridge
import valbera.resource.config.ResourceParam

interface ContainerProvider {
    // Version of the container's templates
    val version: String

    // 容器名称
    fun getContainerName(): String

    // Bridge
    fun getBridgeClasses(): List<Class<out Bridge>>

    // 资源加载器
    fun createResourceLoader(url: String, param: ResourceParam) : UrlRequest
}
