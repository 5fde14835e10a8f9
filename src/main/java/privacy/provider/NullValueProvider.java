/*
 * Ignores the what, key, default value and manager arguments.
 */
package privacy.provider;

public final class NullValueProvider extends ms.bd.c.b.a {

    // 返回值始终为null
    @Override
    public Object OooO0O0(int what, long key, String defaultValue,
                         Object manager) throws Throwable {
        return null;
    }
}
