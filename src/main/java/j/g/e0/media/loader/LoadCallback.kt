/*
 * Receives an image's rotation in degrees, its pixel size and its resolved path.
 */
package j.g.e0.media.loader

interface LoadCallback {
    fun onLoaded(rotation: Int, width: Int, height: Int, path: String)
}
