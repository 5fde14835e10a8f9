/*
 * Index-based read access to a JSON array whose elements are tagged by ValueType; nested elements
 * come back as JsonMap or JsonArray2 views.
 */
package j.g.w.bridge

interface JsonArray2 {

    fun toList(): List<Any>?

    fun getType(index: Int): ValueType?

    fun getBoolean(index: Int): Boolean

    fun getInt(index: Int): Int

    fun getDouble(index: Int): Double

    fun getString(index: Int): String?

    fun getMap(index: Int): JsonMap?

    fun getArray(index: Int): JsonArray2?
}
