/*
 * Registers a BitmapCallback under a string id.
 */
package j.g.x0.a.b.a.bridge;

import j.g.x0.a.b.a.listener.BitmapCallback;

public interface CallbackRegistry {
    public void register(String id, BitmapCallback createImageCallback);
}
