/*
 * Resolves a field from a class name and a field name through a native lookup and makes it
 * accessible; the native library is loaded once, when the class is initialized.
 */
package com.bytedance.lynx.webview.util.flipped;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ModifiedFlipped {
    /**
     * Every exception is swallowed, so a missing class, a failed lookup or a refused setAccessible
     * all return null, and callers must check for it.
     */
    public static Field getField(String clzName, String fieldName) {
        Field field = null;
        try {
            Class<?> clz = Class.forName(clzName);
            field = getDeclaredField(clz, fieldName);
            field.setAccessible(true);
        } catch (Exception e) {
        }
        return field;
    }

    private static native Field getDeclaredField(Object clazz, String name);

    private static native Method getDeclaredMethod(Object clazz, String name, Class<?>[] parameterTypes);

    static {
        Context.createInstance(null, null, "com/bytedance/lynx/webview/util/flipped/ModifiedFlipped", "<clinit>", "");
        try {
            System.loadLibrary("TTWebViewSdkFlipped");
        } catch (UnsatisfiedLinkError e) {
            StaticHelper.retryLoadLibrary("TTWebViewSdkFlipped", e);
        }
    }
}
