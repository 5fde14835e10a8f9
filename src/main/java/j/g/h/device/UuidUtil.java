/*
 * Returns one random UUID string, created on first call and reused afterwards.
 */
package j.g.h.device;

public class UuidUtil {

    public static LazyValue<String> provider = new UuidProvider();

    public static String getUuid() {
        return provider.get();
    }
}
