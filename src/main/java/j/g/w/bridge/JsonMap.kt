/*
 * Key-based read access to a JSON object: keys are walked with the KeyIterator from keys, getType
 * tags each value with a ValueType, and nested objects or arrays come back as JsonMap and
 * JsonArray2 views.
 */
package j.g.w.bridge

interface JsonMap {

    fun hasKey(key: String?): Boolean

    fun keys(): KeyIterator?

    fun getValue(key: String?): JsonValue?

    fun toRawMap(): MutableMap<String, Any>?

    fun getType(key: String?): ValueType?

    fun getBoolean(key: String?): Boolean

    fun getInt(key: String?): Int

    fun getDouble(key: String?): Double

    fun getString(key: String?): String?

    fun getMap(key: String?): JsonMap?

    fun getArray(key: String?): JsonArray2?
}
