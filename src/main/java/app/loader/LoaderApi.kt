/*
 * Extends ResourceManager with an SDK version, a setter for loader options and an update-time
 * lookup keyed by channel, version and group.
 */
package app.loader

import loader.resource.config.ResourceLoaderOptions
import loader.resource.config.ResourceManager

interface LoaderApi : ResourceManager {

    val sdkVersion: String

    fun setConfig(config: ResourceLoaderOptions)

    fun getUpdateTime(
        channel: String, version: String, group: String
    ): Long

}
