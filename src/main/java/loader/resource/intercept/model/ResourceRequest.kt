package loader.resource.intercept.model

import android.os.Bundle

/**
 * A request handed to a UriInterceptor; extras carries the caller's extras (null when none).
 */
class ResourceRequest {
    var extras: Bundle? = null
}
