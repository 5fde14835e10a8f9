// Stand-in for the per-load options of the maker's Bullet resource loader (not served by any
// registry): the options a loader chain hands each of its loaders.
package bullet.resourceloader.config

import loader.resource.config.ResourceLoaderOptions

class ContextWrapper2(accessKey: String) : ResourceLoaderOptions(accessKey)
