/*
 * An abstract subclass of BaseLoader that adds no members.
 */
package loader.resource.config

import loader.resource.base.BaseLoader

abstract class BaseResourceLoader : BaseLoader() {
}
