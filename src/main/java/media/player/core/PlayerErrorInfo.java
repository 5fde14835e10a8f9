/*
 * Static last-error text that TTPlayerSession.create appends to its failure message.
 */
package media.player.core;

public class PlayerErrorInfo {
    public static String lastError;
}
