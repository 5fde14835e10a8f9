package com.bytedance.ies.bullet.service.base.resourceloader.config

import loader.resource.config.LoaderExecutor
import loader.resource.config.ResourceManager

/**
 * The resource settings of one gecko access key: the key, the directory its offline packages are
 * kept in, and the manager that resolves and fetches them.
 */
class GeckoConfig(
    val accessKey: String,
    val offlineDir: String,
    val loaderDepender: ResourceManager
) {
    /** Fetches the key's packages; the service sets its own download source when none is given. */
    var networkImpl: LoaderExecutor? = null

    /** The key's local package info; a key with some is fetched through the download source. */
    var localInfo: String = ""
}
