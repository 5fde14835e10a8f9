/*
 * Calls q1.OooO00o with the shared static context only for its effect, discards the result, and
 * returns null whatever the arguments.
 */
package privacy.provider;

import app.env.probe.q1;

public final class ContextInitializer extends ms.bd.c.b.a {

    @Override
    public Object OooO0O0(int what, long key, String defaultValue,
                         Object manager) throws Throwable {
        q1.OooO00o(ms.bd.c.a.OooO0O0.OooO00o);
        return null;
    }
}
