// Stand-in for the maker's Cronet glue (obfuscated q.b.f_2 of its network library, not served by
// any registry): its reflection helper.
package q.b;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class f_2 {
    private f_2() {
    }

    /**
     * Every interface the class implements, directly, through its superclasses or through other
     * interfaces, each once; null for a null class.
     */
    public static List<Class<?>> OooO0O0(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        Set<Class<?>> found = new LinkedHashSet<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            collect(c.getInterfaces(), found);
        }
        return new ArrayList<>(found);
    }

    private static void collect(Class<?>[] interfaces, Set<Class<?>> found) {
        for (Class<?> i : interfaces) {
            if (found.add(i)) {
                collect(i.getInterfaces(), found);
            }
        }
    }
}
