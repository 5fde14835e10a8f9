/*
 * Gets the TelephonyManager from the shared static context, calls a no-argument method whose name
 * comes from l.b0.r.b.p0.m.k1.c.OooOOO, and returns its String result after passing it through
 * q2.OooO00o.
 */
package privacy.provider;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import app.env.probe.q2;

public final class TelephonyPropertyProvider extends ms.bd.c.b.a {

    @Override
    public Object OooO0O0(int what, long key, String defaultValue,
                         Object manager) throws Throwable {
        Context context = ms.bd.c.a.OooO0O0.OooO00o;
        // Because the value starts as an empty string, a failure passes "" rather than null to
        // q2.OooO00o.
        String propertyValue = "";
        try {
            TelephonyManager manager2 = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (manager2 == null) {
                throw new NullPointerException("null TM");
            }
            Method tmMethod = manager2.getClass().getDeclaredMethod(
                    new String(l.b0.r.b.p0.m.k1.c.OooOOO("")));
            tmMethod.setAccessible(true);
            propertyValue = (String) tmMethod.invoke(manager2);
        } catch (Throwable ignored) {
        }
        // Failures anywhere above are swallowed, so this line runs on every path.
        propertyValue = q2.OooO00o(propertyValue);
        return propertyValue;
    }
}
