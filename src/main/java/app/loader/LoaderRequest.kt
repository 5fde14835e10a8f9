/*
 * Pairs a file with a cached flag and an optional timestamp.
 */
package app.loader

import loader.resource.LoadSource
import java.io.File

class LoaderRequest(val file: File, source: LoadSource? = null) : LoaderBase() {
    var isCached: Boolean = false

    var timestamp: Long? = null
}
