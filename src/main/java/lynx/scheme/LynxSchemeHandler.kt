package lynx.scheme

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.router2.UriHandler
import loader.resource.UriInterceptor
import loader.resource.intercept.model.ResourceRequest
import loader.resource.locator.EmptyServiceManager
import loader.resource.locator.ServiceLocator

/**
 * Returns true only when an interceptor registered under "valbera" accepts the URI. If no such
 * service exists, the URI is reported as unhandled.
 */
class LynxSchemeHandler : UriHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle): Boolean {
        var intercept = false
        // Swap the empty placeholder for a real locator on first use
        val serviceContainer = synchronized(ServiceLocator.container) {
            var container = ServiceLocator.container
            if (container is EmptyServiceManager) {
                container = ServiceLocator()
                ServiceLocator.container = container
            }
            container
        }

        val service = serviceContainer.getService("valbera", UriInterceptor::class.java)
        if (service == null) {
            intercept = false
        } else {
            // The caller's extras reach the interceptor inside a fresh ResourceRequest.
            val request = ResourceRequest()
            request.extras = extras
            intercept = service.handleUri(context, uri, request)
        }
        return intercept
    }
}
