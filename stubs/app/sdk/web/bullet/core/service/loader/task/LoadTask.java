// Stand-in for the load task of the maker's Bullet hybrid container resource loader (app.sdk.web.bullet
// here, not served by any registry): the cached entries it keeps can be cleared or reset.
package app.sdk.web.bullet.core.service.loader.task;

public interface LoadTask {
    /** Drops the cached entry of key written between from and to (0: no bound). */
    void clearEntry(String key, long from, long to);

    /** Resets the cached entry of key (all entries when null) written between from and to. */
    void resetEntry(String key, long from, long to);
}
