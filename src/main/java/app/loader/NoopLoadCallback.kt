/*
 * Implements LoaderExecutor with a load that does nothing and never invokes its callback.
 */
package app.loader

import loader.resource.config.FileCallback
import loader.resource.config.LoaderExecutor
import loader.resource.config.ResourceLoaderOptions

class NoopLoadCallback : LoaderExecutor {

    override fun load(sourceUrl: String, isSync: Boolean, config: ResourceLoaderOptions, callback: FileCallback) {
    }
}
