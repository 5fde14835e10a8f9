/*
 * Three channels, GECKO, BUILTIN and CDN, and unlike LoadSource there is no LOCAL_FILE.
 */
package loader.resource.config

enum class ResourceChannel {
    GECKO,
    BUILTIN,
    CDN
}
