/*
 * A loader module that resolves a value, possibly null, from a uri string and an integer argument.
 */
package loader.resource

import loader.resource.core.LoaderModule

interface LoaderMiddleware : LoaderModule {
    fun resolveValue(uri: String, from: Int): Any?
}
