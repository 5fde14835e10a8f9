/*
 * A Gson adapter that writes an integer gender as a JSON string, e.g. 2 as "2", and parses it back
 * on read.
 */
package com.bytedance.android.pi.friendrelation.model

import androidx.annotation.Keep
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

@Keep
class GenderAdapter : TypeAdapter<Int>() {
    override fun write(jsonWriter: JsonWriter, value: Int) {
        jsonWriter.value(value.toString())
    }

    override fun read(`in`: JsonReader): Int {
        // A bare JSON number is also accepted here, but non-numeric text makes parseInt throw.
        val value = `in`.nextString()
        return Integer.parseInt(value)
    }
}
