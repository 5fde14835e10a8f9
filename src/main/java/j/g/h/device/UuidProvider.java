/*
 * Produces a random UUID string, cached per instance by LazyValue.
 */
package j.g.h.device;

import java.util.UUID;

public final class UuidProvider extends LazyValue {
    @Override
    public Object compute(Object[] params) {
        return UUID.randomUUID().toString();
    }
}
