/*
 * Resolves a TemplateRequest to a RequestBase, or dispatches it and reports through a
 * ResourceLoadListener.
 */
package sdk.callback

import app.template.channel.request.RequestBase
import app.template.channel.request.TemplateRequest
import valbera.resource.config.ResourceLoadListener

interface RequestHandler {
    fun resolveHandler(request: TemplateRequest): RequestBase

    fun dispatch(request: TemplateRequest, listener: ResourceLoadListener)
}
