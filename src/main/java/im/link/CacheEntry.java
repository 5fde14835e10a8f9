package im.link;

/**
 * An entry of the IM link's mode state; ModeFlagResetter clears its modeFlag when the task it
 * waits for reports back.
 */
public class CacheEntry {
    public volatile boolean modeFlag;
}
