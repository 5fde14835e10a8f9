/*
 * Groups a main and a backup PlayUrls set, with no logic.
 */
package app.media.info;

/**
 * 两组播放地址
 */
public class PlayUrlPair {
    public PlayUrls mainUrls;
    public PlayUrls backupUrls;
}
