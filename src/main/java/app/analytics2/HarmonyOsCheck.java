/*
 * Detects an OS brand at runtime by reflecting on a vendor system class and comparing the brand it
 * reports with a fixed literal, exposed as a LazyValue.
 */
package app.analytics2;

import j.g.h.device.LazyValue;

import java.lang.reflect.Method;

public class HarmonyOsCheck {

    public static final LazyValue<Boolean> isHarmonyOs = new LazyValue<Boolean>() {
        @Override
        public Boolean compute(Object... args) {

            boolean rc = false;
            // Any failure, such as the class or method not existing, is caught and leaves rc
            // false.
            try {
                Class BuildEx = Class.forName("com.huawei.system.BuildEx");
                Method getOsBrand = BuildEx.getMethod("getOsBrand");
                Object osBrand = getOsBrand.invoke(BuildEx);
                // Comparing from the literal side makes a null brand give false.
                if ("harmony".equals(osBrand)) {
                    rc = true;
                }
            } catch (Throwable ignore) {
            }

            return rc;
        }
    };

}
