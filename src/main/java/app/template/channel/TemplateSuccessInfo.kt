/*
 * Result of a successful template load: the template bytes with path, version and source details,
 * plus an optional loader, bundle model and options.
 */
package app.template.channel

import valbera.resource.loader.ResourceLoaderBase
import loader.resource.ChannelBundleModel
import loader.resource.config.ResourceLoaderOptions

/**
 * The generated equals and hashCode compare the template ByteArray by identity, not by its
 * contents.
 */
data class TemplateSuccessInfo(
    val template: ByteArray,
    val path: String,
    val version: Long,
    val source: String,
    val subWay: String,
    val fallbackReason: String,
    val templateOption: ResourceLoaderBase? = null,
    val model: ChannelBundleModel? = null,
    val config: ResourceLoaderOptions? = null
)
