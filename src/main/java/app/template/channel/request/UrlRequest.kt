/*
 * Request for a URL with an optional channel and loader options; enabled starts as false.
 */
package app.template.channel.request

import valbera.resource.loader.ResourceLoaderBase
import loader.resource.config.ResourceLoaderOptions

class UrlRequest(var url: String) : ResourceLoaderBase() {
    var channel: String? = null
    var enabled = false
    var config: ResourceLoaderOptions? = null
}
