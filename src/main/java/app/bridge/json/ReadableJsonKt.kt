/*
 * Copies the bridge's typed JsonArray2 and JsonMap containers into org.json arrays and objects.
 * Each slot's type is read by its ordinal, and the value is fetched with the matching typed
 * getter. Nested maps and arrays recurse through objectToJson and arrayToJson. A slot with an
 * unlisted ordinal, or a null nested map or array, adds nothing, so the output array can be
 * shorter than the input. Nothing here catches exceptions, so a JSONException from put, such as
 * one for a NaN double, reaches the caller.
 */
package app.bridge.json

import j.g.w.bridge.JsonArray2
import j.g.w.bridge.JsonMap
import org.json.JSONArray
import org.json.JSONObject

// Value type ordinals: 1 boolean, 2 double, 3 int, 4 string, 5 map, 6 array.

fun arrayToJson(value: JsonArray2): JSONArray {
    val target = JSONArray()
    // toList() is only used to count the indices, and each value is read again through a typed
    // getter. For example, an input [true, 2.5] has ordinals 1 and 2 and becomes the JSONArray
    // [true, 2.5]. The !! throws NullPointerException if toList returns null.
    value.toList()!!.forEachIndexed { index, _ ->
        when (value.getType(index)!!.ordinal) {
            1 -> {
                target.put(value.getBoolean(index))
            }
            2 -> {
                target.put(value.getDouble(index))
            }
            3 -> {
                target.put(value.getInt(index))
            }
            4 -> {
                target.put(value.getString(index))
            }
            // This branch repeats objectToJson's key loop inline, so any change to the type
            // mapping must be made in both places.
            5 -> {
                val ob = value.getMap(index)
                if (ob != null) {
                    val ob_target = JSONObject()

                    // keys() gives an iterator that is driven by hasNextKey and nextKey; the !!
                    // throws if there is no iterator.
                    val ob_it = ob.keys()!!
                    while (ob_it.hasNextKey()) {
                        val name = ob_it.nextKey()
                        when (ob.getType(name)!!.ordinal) {
                            2 ->
                                ob_target.put(name, ob.getDouble(name))
                            3 ->
                                ob_target.put(name, ob.getInt(name))
                            1 ->
                                ob_target.put(name, ob.getBoolean(name))
                            4 ->
                                ob_target.put(name, ob.getString(name))
                            6 -> {
                                val ob_array = ob.getArray(name)
                                if (ob_array != null) {
                                    ob_target.put(name, arrayToJson(ob_array))
                                }
                            }
                            5 -> {
                                val ob_object = ob.getMap(name)
                                if (ob_object != null) {
                                    ob_target.put(name, objectToJson(ob_object))
                                }
                            }
                        }
                    }
                    // The object is added even when it has no keys, so an empty map still takes up
                    // an array slot.
                    target.put(ob_target)
                }
            }
            6 -> {
                val array = value.getArray(index)
                if (array != null) {
                    target.put(arrayToJson(array))
                }
            }
        }
    }
    return target
}

/**
 * Entries whose type ordinal is not listed are skipped with no error, so the object can have fewer
 * keys than the input.
 */
fun objectToJson(value: JsonMap): JSONObject {
    val target = JSONObject()

    val it = value.keys()!!
    while (it.hasNextKey()) {
        val name = it.nextKey()
        when (value.getType(name)!!.ordinal) {
            2 ->
                target.put(name, value.getDouble(name))
            3 ->
                target.put(name, value.getInt(name))
            1 ->
                target.put(name, value.getBoolean(name))
            4 ->
                target.put(name, value.getString(name))
            6 -> {
                val ob_array = value.getArray(name)
                if (ob_array != null) {
                    target.put(name, arrayToJson(ob_array))
                }
            }
            5 -> {
                val ob_object = value.getMap(name)
                if (ob_object != null) {
                    target.put(name, objectToJson(ob_object))
                }
            }
        }
    }
    return target
}
