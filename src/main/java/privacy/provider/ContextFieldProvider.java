/*
 * Ignores its arguments and returns the OooO00o field of the object that q1.OooO00o returns for
 * the static context held in ms.bd.c.a.OooO0O0.OooO00o.
 */
package privacy.provider;

import app.env.probe.q1;

public final class ContextFieldProvider extends ms.bd.c.b.a {

    @Override
    public Object OooO0O0(int what, long key, String defaultValue, Object manager) throws Throwable {
        return q1.OooO00o(ms.bd.c.a.OooO0O0.OooO00o).OooO00o;
    }
}
