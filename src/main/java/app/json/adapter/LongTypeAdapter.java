/*
 * A Gson adapter for boxed Long values. It writes a null Long as JSON null and reads JSON null
 * back as a Java null.
 */
package app.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Long类型适配器
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Gson's nextLong also parses a numeric string, so "12" reads as 12L, while a value such
        // as 1.5 throws NumberFormatException.
        return in.nextLong();
    }
}
