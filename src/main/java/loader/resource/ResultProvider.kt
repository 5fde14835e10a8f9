/*
 * A loader module whose only method returns a Placeholder as the result handler.
 */
package loader.resource

import loader.resource.core.LoaderModule

interface ResultProvider : LoaderModule {
    fun getResultHandler(): Placeholder
}
