/*
 * Pairs a resource task with its loader options and a released flag, initially false.
 */
package app.loader

import loader.resource.ResourceTask
import loader.resource.config.ResourceLoaderOptions

class LoaderSession(var info: ResourceTask, var config: ResourceLoaderOptions) {

    var released = false

}
