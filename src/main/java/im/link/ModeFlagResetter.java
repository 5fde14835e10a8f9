/*
 * Callback that clears the shared CacheEntry's modeFlag on success; the result is only cast to
 * Boolean, which throws for any other type.
 */
package im.link;

import im.task.Callback2;

public class ModeFlagResetter implements Callback2 {

    public final CacheEntry entry;

    public ModeFlagResetter(CacheEntry entry) {
        this.entry = entry;
    }

    @Override
    public void onSuccess(Object o) {
        Boolean res = (Boolean) o;
        entry.modeFlag = false;
    }
}
