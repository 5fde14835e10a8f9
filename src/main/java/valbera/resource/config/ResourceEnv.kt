package valbera.resource.config

import android.app.Application

/**
 * central resource access
 */
object ResourceEnv {

    /**
     * the Application instance of base-app
     */
    var application: Application? = null

    /**
     * Resource configuration.
     */
    var config: ResourceConfig? = null
}
