/*
 * A loader module that receives either a load result or a thrown error, each paired with the url
 * it concerns.
 */
package loader.resource

import loader.resource.core.LoadResult
import loader.resource.core.LoaderModule

interface LoadReporter : LoaderModule {
    fun onLoadResult(url: String, result: LoadResult)
    fun onLoadError(throwable: Throwable, url: String)
}
