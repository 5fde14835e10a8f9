package media.player.core;

import android.content.Context;

import com.ss.ttm.player.TTPlayerClient;

import java.util.HashMap;

/**
 * The engine session behind a TTPlayerClient: numbered int and long options. create() builds the
 * TTM session (TTPlayerSession) for the client.
 */
public abstract class PlayerImplBase {

    /**
     * The session for the client, or null when the engine cannot be started (its library failed
     * to load). The options are the client's start options and are applied by the client itself.
     */
    public static PlayerImplBase create(Context context, TTPlayerClient client, HashMap<Integer, Integer> options) {
        try {
            return TTPlayerSession.create(client, context);
        } catch (UnsatisfiedLinkError | RuntimeException e) {
            return null;
        }
    }

    public abstract int getIntOption(int key, int defValue);

    /** Sets a long option; returns the engine's result code (0 for success). */
    public abstract int setLongOption(int key, long value);
}
