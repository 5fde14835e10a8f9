// Stand-in for the security SDK's value-provider base (ms.bd.c.b.a): the SDK asks each registered
// provider for one value by its code and key.
package ms.bd.c.b;

public abstract class a {
    /**
     * The value for what/key, or defaultValue's stand-in; manager is the SDK's own handle.
     */
    public abstract Object OooO0O0(int what, long key, String defaultValue, Object manager) throws Throwable;
}
