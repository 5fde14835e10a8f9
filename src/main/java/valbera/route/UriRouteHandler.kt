/*
 * Sends a URI to a registered loader service, which opens it with a SchemaConfig built from the
 * request's extras and loader config.
 */
package valbera.route

import android.content.Context
import android.net.Uri
import android.os.Bundle
import loader.resource.LoaderFilter
import loader.resource.LoaderListener
import loader.resource.UriInterceptor
import loader.resource.schema.SchemaConfig
import loader.resource.base.BaseLoader
import loader.resource.intercept.model.CampaignParams
import loader.resource.intercept.model.ResourceRequest

class UriRouteHandler : BaseLoader(), UriInterceptor {
    override fun handleUri(context: Context, uri: Uri, config: ResourceRequest): Boolean {
        val scheme = uri.scheme ?: ""
        val host = uri.authority ?: ""
        // The http(s) test comes first, so a web URL whose host contains _popup still counts as
        // _unknown. _popup is tested before _page, so a host containing both counts as a popup.
        val type = when {
            (scheme == "http" || scheme == "https") -> "_unknown"
            host.contains("_popup") -> "_popup"
            host.contains("_page") -> "_page"
            else -> "_unknown"
        }
        val interceptor = when (type) {
            ("_popup") -> {
                getService(LoaderFilter::class.java)
            }
            else -> {
                getService(LoaderListener::class.java)
            }
        }
        // Returns false when no service of the chosen type is registered or when openSchema yields
        // null.
        return interceptor?.openSchema(
            context, uri, SchemaConfig().apply {
                bundle = config.extras ?: Bundle()
                loaderConfig = config.loaderConfig
            }
        ) ?: false
    }

    /**
     * Campaign requests are never handled here.
     */
    override fun handleRequest(containerId: String, config: CampaignParams) = false

    override fun getBid(): String = "valbera"
}
