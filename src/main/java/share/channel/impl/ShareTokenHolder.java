/*
 * Holds the single instance that ShareDispatcher lazily creates for token sharing.
 */
package share.channel.impl;

public class ShareTokenHolder {

    /**
     * Volatile so the double-checked creation in ShareDispatcher sees a fully built instance.
     */
    public static volatile ShareTokenHolder instance;

}
