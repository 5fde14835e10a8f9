package valbera.display

import com.zenlafen.react.bridge.JavaOnlyArray
import com.zenlafen.react.bridge.JavaOnlyMap
import j.g.w.bridge.JsonArray2
import j.g.w.bridge.JsonMap
import loader.bridge.JsonValueType

/**
 * Copies bridge JSON values into Lynx JavaOnlyArray and JavaOnlyMap, recursing into nested maps
 * and arrays.
 */
object LynxValueConverter {
    fun toJavaOnlyArray(value: JsonArray2): JavaOnlyArray {
        val array = JavaOnlyArray()
        for (i in value.toList().indices) {
            // Types not listed here are skipped, and a null nested map or array is dropped. The
            // result can then be shorter than the input, so later indices shift.
            when (value.getType(i)) {
                JsonValueType.BOOL -> array.pushBoolean(value.getBoolean(i))
                JsonValueType.NUMBER -> array.pushDouble(value.getDouble(i))
                JsonValueType.STRING -> array.pushString(value.getString(i))
                JsonValueType.MAP -> {
                    value.getMap(i)?.let {
                        array.pushMap(toJavaOnlyMap(it))
                    }
                }
                JsonValueType.ARRAY -> {
                    value.getArray(i)?.let {
                        array.pushArray(toJavaOnlyArray(it))
                    }
                }
                // INT stays an int, while NUMBER is always pushed as a double.
                JsonValueType.INT -> array.pushInt(value.getInt(i))
                else -> {
                    // do nothing
                }
            }
        }
        return array
    }

    fun toJavaOnlyMap(value: JsonMap): JavaOnlyMap {
        val dict = JavaOnlyMap()
        val keys = value.keys()
        while (keys.hasNextKey()) {
            val key = keys.nextKey()
            // Same rules as for arrays. A skipped value leaves its key absent rather than present
            // with no value.
            when (value.getType(key)) {
                JsonValueType.BOOL -> dict.putBoolean(key, value.getBoolean(key))
                JsonValueType.NUMBER -> dict.putDouble(key, value.getDouble(key))
                JsonValueType.STRING -> dict.putString(key, value.getString(key))
                JsonValueType.MAP -> {
                    value.getMap(key)?.let {
                        dict.putMap(key, toJavaOnlyMap(it))
                    }
                }
                JsonValueType.ARRAY -> {
                    value.getArray(key)?.let {
                        dict.putArray(key, toJavaOnlyArray(it))
                    }
                }
                JsonValueType.INT -> dict.putInt(key, value.getInt(key))
                else -> {
                    // do nothing
                }
            }
        }
        return dict
    }

}
