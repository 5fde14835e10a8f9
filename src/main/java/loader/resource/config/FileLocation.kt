/*
 * Holds a file path together with a flag that tells whether it is an asset.
 */
package loader.resource.config

class FileLocation(val filePath: String, val isAsset: Boolean) {
}
