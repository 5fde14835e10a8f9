package app.reflect;

import android.text.TextUtils;

public class ClassUtils {

    /**
     * Determines whether the {@code className} can be loaded by the ClassLoader of this class.
     *
     * @param className fully qualified name of a class
     * @return true if the class can be loaded
     */
    public static boolean classExists(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            // Uses this class's own loader, so a class visible only to another loader reports
            // false; loadClass does not run static initializers.
            Class clazz = ClassUtils.class.getClassLoader().loadClass(className);
            if (clazz != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            return false;
        }
        return false;
    }


}
