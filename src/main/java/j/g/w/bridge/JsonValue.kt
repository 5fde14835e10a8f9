/*
 * A single JSON value, read through getType and the matching as-method, and nesting into JsonMap
 * or JsonArray2.
 */
package j.g.w.bridge

interface JsonValue {

    fun asBoolean(): Boolean

    fun asInt(): Int

    fun asDouble(): Double

    fun asString(): String?

    fun asMap(): JsonMap?

    fun asArray(): JsonArray2?

    fun getType(): ValueType?
}
