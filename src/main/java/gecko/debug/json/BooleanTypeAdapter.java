/*
 * Gson adapter that writes Booleans as JSON true, false or null, and reads them from boolean,
 * numeric or null tokens.
 */
package gecko.debug.json;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads booleans written either as true/false or as numbers (non-zero is true).
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean>  {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.booleanValue());
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        Boolean result;
        switch (peek) {
            case BOOLEAN:
                result = in.nextBoolean();
                break;
            case NUMBER:
                // For example, 2 reads as true and 0 as false. nextInt throws on fractions such as
                // 1.5 or on values outside the int range.
                result = in.nextInt() != 0;
                break;
            case NULL:
                result = null;
                // The null token must still be consumed so the reader moves past it.
                in.nextNull();
                break;
            default:
                // Strings such as "true" are rejected rather than converted.
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + peek);
        }
        return result;
    }
}
