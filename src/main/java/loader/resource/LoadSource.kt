/*
 * Four load sources, each of which ResourceTask.getResourceFrom maps to a reported origin label.
 */
package loader.resource

enum class LoadSource {
    GECKO,
    BUILTIN,
    CDN,
    LOCAL_FILE
}
