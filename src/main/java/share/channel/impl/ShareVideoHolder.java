/*
 * Holds the single instance that ShareDispatcher lazily creates for video sharing.
 */
package share.channel.impl;

public class ShareVideoHolder {
    /**
     * Volatile so ShareDispatcher's double-checked creation publishes the instance correctly.
     */
    public static volatile ShareVideoHolder instance;

}
