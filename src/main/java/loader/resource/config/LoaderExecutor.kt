/*
 * A single operation that loads a url, optionally forcing an update, and reports the outcome
 * through a FileCallback.
 */
package loader.resource.config

interface LoaderExecutor {
    fun load(url: String, forceUpdate: Boolean, opt: ResourceLoaderOptions, callback: FileCallback)
}
