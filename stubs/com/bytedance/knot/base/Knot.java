// Stand-in for the maker's Knot bytecode-hook runtime (com.bytedance.knot, not served by any
// registry). Its build plugin weaves the @Proxy methods into the hooked call sites and makes
// these calls reach the original call; nothing is woven in this build, so a hook method runs only
// when called directly and these calls have no call site to reach.
package com.bytedance.knot.base;

public final class Knot {

    /** The class of the woven call site, in internal form; empty with nothing woven. */
    public static volatile String CURRENT_CLASS_NAME = "";
    /** The method of the woven call site; empty with nothing woven. */
    public static volatile String CURRENT_METHOD_NAME = "";
    /** The annotation text of the woven call site; empty with nothing woven. */
    public static volatile String CURRENT_METHOD_ANNOTATION_DESC = "";

    private Knot() {
    }

    /** Makes the original hooked call with args and returns its result. */
    public static Object callOrigin(Object... args) {
        throw new IllegalStateException("Knot.callOrigin outside a woven call site");
    }

    /** The object the hooked call is made on. */
    public static Object getTarget() {
        throw new IllegalStateException("Knot.getTarget outside a woven call site");
    }

    /** The object whose method makes the hooked call. */
    public static Object getThis() {
        throw new IllegalStateException("Knot.getThis outside a woven call site");
    }

    /** Calls the named method of the hooked target with args. */
    public static Object callTargetMethod(String methodName, Object... args) {
        throw new IllegalStateException("Knot.callTargetMethod outside a woven call site");
    }
}
