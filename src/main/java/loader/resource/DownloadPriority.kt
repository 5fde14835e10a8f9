/*
 * Two download priority levels, HIGH and LOW, with no further behavior.
 */
package loader.resource

enum class DownloadPriority {
    HIGH,
    LOW
}
