/*
 * Holds a public mutable list of untyped items, created empty at construction.
 */
package j.t.g.j0.buffer;

import java.util.ArrayList;
import java.util.List;

public class PendingList {
    public final List<Object> items;

    public PendingList() {
        items = new ArrayList<Object>();
    }
}
