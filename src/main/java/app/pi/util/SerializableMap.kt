/*
 * Wraps a string map in a Serializable data class; the map is replaceable and defaults to empty.
 */
package app.pi.util

import java.io.Serializable

data class SerializableMap(
    var map: Map<String, String> = emptyMap()
) : Serializable
