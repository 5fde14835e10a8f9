/*
 * Set of weakly held elements backed by a WeakHashMap with a shared marker value; an element
 * disappears once nothing else strongly references it. Null is never stored, because add and
 * remove ignore it.
 */
package j.g.n.g.weak;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class WeakSet<E> implements Iterable<E> {
    public final WeakHashMap<E, Object> map = new WeakHashMap<>();
    public final Object PRESENT = new Object();

    public void add(E e) {
        if (e == null) {
            map.size();
            return;
        }
        map.put(e, PRESENT);
    }

    public void remove(E e) {
        if (e == null) {
            map.size();
            return;
        }
        map.remove(e);
    }

    public boolean contains(E e) {
        return map.containsKey(e);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        // Copies the live keys into a list first, so the iterator holds strong references and
        // later changes to the set do not affect an iteration in progress.
        List<E> eList = new ArrayList<>(map.size());
        for (E key : map.keySet()) {
            if (key != null)
                eList.add(key);
        }
        return eList.iterator();
    }

    public int size() {
        return map.size();
    }
}
