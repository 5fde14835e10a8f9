/*
 * Keeps a list of ResourceChannel values, empty by default, and does not store the enabled
 * argument.
 */
package loader.resource.config

class LoaderRegistry(enabled: Boolean) {
    var loaders: List<ResourceChannel> = ArrayList()
}
