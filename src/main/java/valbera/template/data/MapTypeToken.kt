/*
 * Captures the generic type Map<String, Any> so Gson can deserialize JSON objects into
 * string-keyed maps.
 */
package valbera.template.data

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String, Any>>()
