package loader.resource.intercept.model

import android.os.Bundle
import loader.resource.config.LoaderRegistry

/**
 * A request handed to a UriInterceptor; extras carries the caller's extras (null when none).
 */
class ResourceRequest {
    var extras: Bundle? = null

    /**
     * The loader settings the request asks for; null for the defaults.
     */
    var loaderConfig: LoaderRegistry? = null
}
