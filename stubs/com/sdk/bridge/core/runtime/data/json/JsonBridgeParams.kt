// Stand-in for the JSON-backed call params of the maker's bridge runtime
// (com.sdk.bridge.core.runtime.data.json, not served by any registry): a bridge method reads the
// call's JSONObject through the JsonMap interface.
package com.sdk.bridge.core.runtime.data.json

import j.g.w.bridge.JsonArray2
import j.g.w.bridge.JsonMap
import j.g.w.bridge.JsonValue
import j.g.w.bridge.KeyIterator
import j.g.w.bridge.ValueType
import org.json.JSONArray
import org.json.JSONObject

class JsonBridgeParams(val json: JSONObject) : JsonMap {

    override fun hasKey(key: String?): Boolean = key != null && json.has(key)

    override fun keys(): KeyIterator {
        val it = json.keys()
        return object : KeyIterator {
            override fun hasNextKey(): Boolean = it.hasNext()
            override fun nextKey(): String? = it.next()
        }
    }

    override fun getValue(key: String?): JsonValue? = if (hasKey(key)) Value(json.opt(key)) else null

    override fun toRawMap(): MutableMap<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for (key in json.keys()) {
            toRaw(json.opt(key))?.let { map[key] = it }
        }
        return map
    }

    override fun getType(key: String?): ValueType? = if (hasKey(key)) typeOf(json.opt(key)) else null

    override fun getBoolean(key: String?): Boolean = json.optBoolean(key ?: "")

    override fun getInt(key: String?): Int = json.optInt(key ?: "")

    override fun getDouble(key: String?): Double = json.optDouble(key ?: "")

    override fun getString(key: String?): String? = (json.opt(key ?: "") as? String)

    override fun getMap(key: String?): JsonMap? = (json.opt(key ?: "") as? JSONObject)?.let { JsonBridgeParams(it) }

    override fun getArray(key: String?): JsonArray2? = (json.opt(key ?: "") as? JSONArray)?.let { Array(it) }

    class Value(private val value: Any?) : JsonValue {
        override fun asBoolean(): Boolean = value as? Boolean ?: false
        override fun asInt(): Int = (value as? Number)?.toInt() ?: 0
        override fun asDouble(): Double = (value as? Number)?.toDouble() ?: 0.0
        override fun asString(): String? = value as? String
        override fun asMap(): JsonMap? = (value as? JSONObject)?.let { JsonBridgeParams(it) }
        override fun asArray(): JsonArray2? = (value as? JSONArray)?.let { Array(it) }
        override fun getType(): ValueType? = typeOf(value)
    }

    class Array(private val array: JSONArray) : JsonArray2 {
        override fun toList(): List<Any> = (0 until array.length()).mapNotNull { toRaw(array.opt(it)) }
        override fun getType(index: Int): ValueType? = typeOf(array.opt(index))
        override fun getBoolean(index: Int): Boolean = array.optBoolean(index)
        override fun getInt(index: Int): Int = array.optInt(index)
        override fun getDouble(index: Int): Double = array.optDouble(index)
        override fun getString(index: Int): String? = array.opt(index) as? String
        override fun getMap(index: Int): JsonMap? = (array.opt(index) as? JSONObject)?.let { JsonBridgeParams(it) }
        override fun getArray(index: Int): JsonArray2? = (array.opt(index) as? JSONArray)?.let { Array(it) }
    }

    companion object {
        fun typeOf(value: Any?): ValueType = when (value) {
            null, JSONObject.NULL -> ValueType.Null
            is Boolean -> ValueType.Boolean
            is Int, is Long, is Short, is Byte -> ValueType.Int
            is Number -> ValueType.Number
            is String -> ValueType.String
            is JSONObject -> ValueType.Map
            is JSONArray -> ValueType.Array
            else -> ValueType.String
        }

        fun toRaw(value: Any?): Any? = when (value) {
            null, JSONObject.NULL -> null
            is JSONObject -> JsonBridgeParams(value).toRawMap()
            is JSONArray -> Array(value).toList()
            else -> value
        }
    }
}
