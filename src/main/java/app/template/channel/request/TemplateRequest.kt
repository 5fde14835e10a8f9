/*
 * Builds a template load request for a URL. When an instance is created, it fills the root
 * directory, built-in flag, preload channel list, channel, access key and locator from the global
 * ResourceEnv config. Missing config values become empty strings, false, null or a DefaultLocator.
 * addExtra and addWay return the request so calls can be chained.
 */
package app.template.channel.request

import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import valbera.resource.config.ResourceEnv
import valbera.resource.config.ResourceLocator
import valbera.resource.loader.ResourceLoaderBase

class TemplateRequest(var url: String) : ResourceLoaderBase() {

    /**
     * Has no initializer and is assigned in the init block; initializers and init run in textual
     * order.
     */
    var rootDir: String
    /**
     * The false set here runs first, and init then overwrites it from the config.
     */
    var enabled: Boolean = false
    var ways: ArrayList<String>?
    var channel: String
    var accessKey: String
    var pendingWays: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()
    var locator: ResourceLocator
    var loadStrategy: Int = 0
    var bundle: String = ""
    var group: String? = null
    var priority: Int = 0
    val extras: MutableList<String> = ArrayList()

    fun addExtra(extra: String): TemplateRequest {
        extras.add(extra)
        return this
    }

    init {
        val config = ResourceEnv.config
        rootDir = config?.rootDir ?: ""
        enabled = config?.builtInEnabled ?: false
        // Stays null when there is no config, so readers must null-check.
        ways = config?.preloadChannels
        channel = config?.channel ?: ""
        accessKey = config?.accessKey ?: ""
        locator = ResourceEnv.config?.locator ?: DefaultLocator()
    }

    /**
     * Queues onto pendingWays, which is separate from the ways list taken from the config.
     */
    fun addWay(way: String): TemplateRequest {
        pendingWays.add(way)
        return this
    }

    // Fallback used when no locator is configured.
    class DefaultLocator : ResourceLocator {
        override fun resolveRootPath(rootDir: File, accessKey: String, channel: String): String {
            return ""
        }

        override fun isAvailable(rootDir: String, channel: String, accessKey: String, force: Boolean): Boolean {
            return true
        }
    }
}
