/*
 * A loader hook that decides for each url, through a boolean, whether to intercept it.
 */
package loader.resource

import loader.resource.core.LoaderHook

interface LoaderFilter : LoaderHook {
    fun shouldIntercept(url: String): Boolean
}
