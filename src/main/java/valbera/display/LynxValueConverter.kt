/*
 * Recursively copies a JsonMap or JsonArray2 into JavaOnlyMap or JavaOnlyArray form, choosing the
 * put or push call from each entry's ValueType. The two functions call each other for nested maps
 * and arrays. Entries of a type with no case are left out, and so are nested containers whose
 * getter returns null. As a result an output array can be shorter than its input, with later
 * elements shifted down.
 */
package valbera.display

import com.zenlafen.react.bridge.JavaOnlyArray
import com.zenlafen.react.bridge.JavaOnlyMap
import j.g.w.bridge.JsonArray2
import j.g.w.bridge.JsonMap
import j.g.w.bridge.ValueType

object LynxValueConverter {
    fun toJavaOnlyArray(value: JsonArray2): JavaOnlyArray {
        val array = JavaOnlyArray()
        // Indices come from the array's list form. A null list gives no iterations, and an empty
        // array is returned.
        for (i in value.toList().orEmpty().indices) {
            when (value.getType(i)) {
                ValueType.Boolean -> array.pushBoolean(value.getBoolean(i))
                ValueType.Number -> array.pushDouble(value.getDouble(i))
                ValueType.String -> array.pushString(value.getString(i))
                ValueType.Map -> {
                    // A null nested map is skipped, not pushed, so every later element lands one
                    // index lower.
                    value.getMap(i)?.let {
                        array.pushMap(toJavaOnlyMap(it))
                    }
                }
                ValueType.Array -> {
                    value.getArray(i)?.let {
                        array.pushArray(toJavaOnlyArray(it))
                    }
                }
                ValueType.Int -> array.pushInt(value.getInt(i))
                else -> {
                    // do nothing
                }
            }
        }
        return array
    }

    fun toJavaOnlyMap(value: JsonMap): JavaOnlyMap {
        val dict = JavaOnlyMap()
        // With no key iterator, the empty map is returned as is.
        val keys = value.keys() ?: return dict
        while (keys.hasNextKey()) {
            val key = keys.nextKey()
            when (value.getType(key)) {
                ValueType.Boolean -> dict.putBoolean(key, value.getBoolean(key))
                ValueType.Number -> dict.putDouble(key, value.getDouble(key))
                ValueType.String -> dict.putString(key, value.getString(key))
                ValueType.Map -> {
                    // A null nested map leaves the key absent from the result, not mapped to null.
                    value.getMap(key)?.let {
                        dict.putMap(key, toJavaOnlyMap(it))
                    }
                }
                ValueType.Array -> {
                    value.getArray(key)?.let {
                        dict.putArray(key, toJavaOnlyArray(it))
                    }
                }
                ValueType.Int -> dict.putInt(key, value.getInt(key))
                else -> {
                    // do nothing
                }
            }
        }
        return dict
    }

}
