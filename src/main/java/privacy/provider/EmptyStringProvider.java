/*
 * OooO0O0 ignores every argument and returns an empty string.
 */
package privacy.provider;

public final class EmptyStringProvider extends ms.bd.c.b.a {

    @Override
    public Object OooO0O0(int what, long key, String defaultValue,
                         Object manager) throws Throwable {
        return "";
    }
}
