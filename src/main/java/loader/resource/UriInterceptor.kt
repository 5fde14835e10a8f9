/*
 * A loader module with two boolean handlers, one for a Uri together with a Context and a
 * ResourceRequest, and one for a base url together with CampaignParams.
 */
package loader.resource

import android.content.Context
import android.net.Uri
import loader.resource.intercept.model.CampaignParams
import loader.resource.intercept.model.ResourceRequest
import loader.resource.core.LoaderModule

interface UriInterceptor : LoaderModule {
    fun handleUri(activity: Context, uri: Uri, request: ResourceRequest): Boolean
    fun handleRequest(baseUrl: String, campaignParams: CampaignParams): Boolean
}
