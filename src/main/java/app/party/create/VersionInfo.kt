/*
 * Mutable holder of three version parts, each a string that starts as "1".
 */
package app.party.create

internal class VersionInfo {
    var major = "1"
    var minor = "1"
    var patch = "1"
}
