// Stand-in for an obfuscated class of the Lynx SDK (j.n.f, not served by any registry): a read-only
// List view of a Java array of any component type (primitive arrays included), which
// app.cpu.LynxMiscUtils.convertValue turns into a JavaOnlyArray.
package j.n.f;

import java.lang.reflect.Array;
import java.util.AbstractList;

public class a extends AbstractList<Object> {
    private final Object array;

    public a(Object array) {
        if (array == null || !array.getClass().isArray()) {
            throw new IllegalArgumentException("not an array: " + array);
        }
        this.array = array;
    }

    @Override
    public Object get(int index) {
        return Array.get(array, index);
    }

    @Override
    public int size() {
        return Array.getLength(array);
    }
}
