/*
 * A callback that reports either an error type string or a FileLocation, which may be null.
 */
package loader.resource.config

interface FileCallback {
    fun onError(type: String)
    fun onFile(location: FileLocation?)
}
