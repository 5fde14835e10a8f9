// Stand-in for the Java-side JS array of the Lynx engine's JS bridge (com.zenlafen.react.bridge
// here; not served by any registry): an ordered list of the values a page can receive.
package com.zenlafen.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray {

    private final List<Object> values;

    public JavaOnlyArray() {
        this.values = new ArrayList<>();
    }

    private JavaOnlyArray(List<?> values) {
        this.values = new ArrayList<>(values);
    }

    /** An array holding the elements of list, in order (the list itself is not kept). */
    public static JavaOnlyArray from(List<?> list) {
        return new JavaOnlyArray(list);
    }

    /** The elements as a new list, in order; nested maps and arrays are kept as they were pushed. */
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    public void pushNull() {
        values.add(null);
    }

    public void pushBoolean(boolean value) {
        values.add(value);
    }

    public void pushInt(int value) {
        values.add(value);
    }

    public void pushDouble(double value) {
        values.add(value);
    }

    public void pushString(String value) {
        values.add(value);
    }

    public void pushMap(JavaOnlyMap value) {
        values.add(value);
    }

    public void pushArray(JavaOnlyArray value) {
        values.add(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JavaOnlyArray && values.equals(((JavaOnlyArray) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
