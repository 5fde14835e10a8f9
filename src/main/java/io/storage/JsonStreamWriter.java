/*
 * Streams org.json values to a Writer as compact JSON text, without first building the whole
 * string. A stack of JsonScope values records which container is open and whether a separator is
 * due. beforeValue uses it to emit commas and colons. writeObject and writeArray push a scope and
 * pop it at the end, and writeString handles escaping. Nested values recurse through writeValue.
 */
package io.storage;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommonUtils;

public class JsonStreamWriter {
    // 作用域栈
    public final List<JsonScope> scopeStack = new ArrayList<>();
    public final Writer writer;

    public JsonStreamWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * Containers go to writeObject or writeArray, which call beforeValue themselves; scalars call
     * it here. null and JSONObject.NULL print null, numbers go through JSONObject.numberToString,
     * and any other type is written as its quoted toString().
     */
    public final JsonStreamWriter writeValue(Object object) throws JSONException, IOException {
        if (object instanceof JSONArray) {
            writeArray((JSONArray) object);
        } else if (object instanceof JSONObject) {
            writeObject((JSONObject) object);
        } else {
            beforeValue();
            if (object == null || object == JSONObject.NULL) {
                this.writer.write("null");
            } else if (object instanceof Boolean) {
                this.writer.write(String.valueOf(object));
            } else if (object instanceof Number) {
                this.writer.write(JSONObject.numberToString((Number) object));
            } else {
                writeString(object.toString());
            }
        }
        return this;
    }

    /**
     * Emits the separator the next value needs. The first array element gets nothing and marks the
     * array non-empty. Later elements get a comma, and a value after a key gets a colon. Top level
     * and the NULL scope need nothing, while an object scope without a pending key throws, because
     * a value there would have no key.
     */
    public final void beforeValue() throws JSONException, IOException {
        if (scopeStack.isEmpty()) {
            //这里作为新JsonScope元素进入
            return;
        }
        JsonScope scope = peekScope();
        if (scope == JsonScope.EMPTY_ARRAY) {
            replaceTop(JsonScope.NONEMPTY_ARRAY);
        } else if (scope == JsonScope.NONEMPTY_ARRAY) {
            this.writer.write(',');
        } else if (scope == JsonScope.DANGLING_KEY) {
            this.writer.write(":");
            replaceTop(JsonScope.NONEMPTY_OBJECT);
        } else if (scope != JsonScope.NULL) {
            throw new JSONException("Nesting problem");
        }
    }

    /**
     * The stack must be non-empty, or set is called with index -1 and throws.
     */
    public final void replaceTop(JsonScope topOfStack) {
        scopeStack.set(scopeStack.size() - 1, topOfStack);
    }

    public final void writeObject(JSONObject jsonObject) throws JSONException, IOException {
        JsonScope empty = JsonScope.EMPTY_OBJECT;
        beforeValue();
        scopeStack.add(empty);
        this.writer.write("{");
        final JsonScope nonEmpty = JsonScope.NONEMPTY_OBJECT;

        // The top is EMPTY_OBJECT before the first key and NONEMPTY_OBJECT after each value, so
        // every key but the first gets a leading comma. For example, {"a":1,"b":2} writes {, then
        // "a", then :1, which switches the scope to NONEMPTY_OBJECT, then ,"b":2, then }.
        for (Iterator<?> it = jsonObject.keys(); it.hasNext(); ) {
            String name = (String) it.next();
            Object value = jsonObject.get(name);
            JsonScope context = peekScope();
            if (context == nonEmpty) {
                this.writer.write(',');
            } else if (context != empty) {
                throw new JSONException("Nesting problem");
            }
            // DANGLING_KEY makes the next writeValue emit the colon and return the scope to
            // NONEMPTY_OBJECT; writeString(name) skips beforeValue, so no separator comes before
            // the key itself.
            replaceTop(JsonScope.DANGLING_KEY);
            writeString(name);
            writeValue(value);
        }
        JsonScope nonEmpty2 = JsonScope.NONEMPTY_OBJECT;

        peekScope();
        // Popping returns to the parent scope, which beforeValue already advanced before this
        // object began.
        scopeStack.remove(scopeStack.size() - 1);
        this.writer.write("}");
    }

    public final void writeArray(JSONArray jsonArray) throws JSONException, IOException {
        JsonScope empty = JsonScope.EMPTY_ARRAY;
        beforeValue();
        scopeStack.add(empty);
        this.writer.write("[");
        // Each element's own beforeValue writes the comma; [1,2] becomes [, then 1 (the scope
        // turns NONEMPTY_ARRAY), then ,2, then ].
        for (int i = 0; i < jsonArray.length(); ++i) {
            writeValue(jsonArray.get(i));
        }
        JsonScope empty2 = JsonScope.EMPTY_ARRAY;
        JsonScope nonEmpty = JsonScope.NONEMPTY_ARRAY;
        peekScope();
        scopeStack.remove(scopeStack.size() - 1);
        this.writer.write("]");
    }


    public final JsonScope peekScope() {
        return (JsonScope) CommonUtils.getAtSizePlus(scopeStack, -1);
    }

    public final void writeString(String value) throws IOException {
        this.writer.write("\"");
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                case '/':
                    this.writer.write('\\');
                    this.writer.write(c);
                    break;
                case '\t':
                    this.writer.write("\\t");
                    break;
                case '\b':
                    this.writer.write("\\b");
                    break;
                case '\n':
                    this.writer.write("\\n");
                    break;
                case '\r':
                    this.writer.write("\\r");
                    break;
                case '\f':
                    this.writer.write("\\f");
                    break;
                default:
                    if (c <= 0x1F) {
                        this.writer.write(String.format("\\u%04x", (int) c));
                    } else {
                        this.writer.write(c);
                    }
                    break;
            }
        }
        this.writer.write("\"");
    }


    // 栈的元素
    public enum JsonScope {
        EMPTY_ARRAY,
        NONEMPTY_ARRAY,
        EMPTY_OBJECT,
        DANGLING_KEY,
        NONEMPTY_OBJECT,
        /**
         * beforeValue accepts NULL as a scope that needs no separator.
         */
        NULL
    }

    @Override
    public String toString() {
        // Returns an empty string; the JSON text exists only in the underlying writer.
        return "";
    }
}
