// Stand-in for the maker's Knot bytecode-hook runtime (com.bytedance.knot, not served by any
// registry): the record of one hooked call site, holding the call's target and caller.
package com.bytedance.knot.base;

public class Context {
    /** The object the hooked call is made on (null for a static call). */
    public final Object targetObject;
    /** The object whose method makes the call (null in a static method). */
    public final Object thisObject;
    /** The class of the call site, in internal form, e.g. "com/example/Foo". */
    public final String className;
    /** The method of the call site. */
    public final String methodName;
    /** Any extra annotation text of the call site. */
    public final String annotation;

    public Context(Object targetObject, Object thisObject, String className, String methodName, String annotation) {
        this.targetObject = targetObject;
        this.thisObject = thisObject;
        this.className = className;
        this.methodName = methodName;
        this.annotation = annotation;
    }

    public static Context createInstance(Object targetObject, Object thisObject, String className, String methodName, String annotation) {
        return new Context(targetObject, thisObject, className, methodName, annotation);
    }

    /** A call site without annotation text. */
    public static Context createInstance(Object targetObject, Object thisObject, String className, String methodName) {
        return new Context(targetObject, thisObject, className, methodName, "");
    }
}
