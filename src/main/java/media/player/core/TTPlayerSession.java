/*
 * Creates player sessions, each wrapping one TTPlayer bound to a TTPlayerClient. The synchronized
 * factory does one-time setup on the static fields: it resolves the app's files directory, gives
 * it to TTPlayer as its cache directory, records any UnsatisfiedLinkError, and pushes two global
 * options on first success. Option calls delegate to the wrapped player, and onLogEvent routes log
 * entries into the client's error fields.
 */
package media.player.core;

import android.content.Context;

import com.ss.ttm.player.TTPlayer;
import com.ss.ttm.player.TTPlayerClient;

import java.util.Locale;
import java.util.Objects;

public class TTPlayerSession extends PlayerImplBase {
    public static String cachePath;
    public static boolean initialized;
    /**
     * Once set, every later create throws UnsatisfiedLinkError with this message; nothing here
     * clears it.
     */
    public static String initError;
    public TTPlayerClient client;
    public long createTime = System.currentTimeMillis();
    public Context context;
    public TTPlayer player;

    public TTPlayerSession(Context context) {
        this.context = context;
    }

    public static final synchronized TTPlayerSession create(TTPlayerClient owner, Context ctx) {
        if (cachePath == null) {
            if (ctx != null && ListenerRegistry.cachePath == null) {
                ListenerRegistry.cachePath = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
            }
            String path = ListenerRegistry.cachePath !=null ? ListenerRegistry.cachePath : null;
            if (path == null && ctx != null) {
                try {
                    Context app = ctx.getApplicationContext();
                    path = ListenerRegistry.cachePath = app.getFilesDir().getAbsolutePath();
                } catch (Exception e) {

                }
            }
            // If no context was usable, path stays null and the lookup is retried on the next
            // call.
            cachePath = path;
            try {
                if (TTPlayer.cacheDir == null) {
                    TTPlayer.cacheDir = cachePath;
                }
            } catch (UnsatisfiedLinkError e) {
                initError = e.getMessage();
            }
        }

        if (initError != null) {
            throw new UnsatisfiedLinkError(initError);
        } else {
            if (!initialized) {
                // Settings 31 and 32 are not seeded by ListenerRegistry, so these options are 0
                // unless set before the first create.
                TTPlayer.setGlobalIntOption(1015, ListenerRegistry.getIntSetting(31, 0));
                TTPlayer.setGlobalIntOption(1016, ListenerRegistry.getIntSetting(32, 0));
            }

            initialized = true;
            TTPlayerSession player = new TTPlayerSession(ctx);
            player.client = owner;

            try {
                player.player = new TTPlayer(ctx, player.createTime);
                player.player.host = player;
            } catch (Throwable e) {
                // Example: if lastError was never set, the message ends with ",player:null", since
                // StringBuffer appends a null string as the text null.
                StringBuffer error = (new StringBuffer()).append(e.toString()).append(",player:");

                try {
                    error.append(PlayerErrorInfo.lastError);
                } catch (Throwable e1) {
                    error.append(e1.toString());
                }

                throw new RuntimeException(error.toString());
            }

            return player;
        }
    }

    @Override
    public int getIntOption(int key, int defValue) {
        return this.player.getIntOption(key, defValue);
    }

    @Override
    public int setLongOption(int key, long value) {
        return this.player.setLongOptionInt(key, value);
    }

    /**
     * Type 2 stores the message in pendingError1 for code 1 or pendingError2 for code 0 and drops
     * other codes; type 0 also records code in lastErrorCode, and every type other than 2 appends
     * a non-null message to pendingErrors.
     */
    public void onLogEvent(long timestamp, int type, int code, String message) {
        TTPlayerClient client = this.client;
        Objects.requireNonNull(client);
        if (type == 2) {
            if (code == 1) {
                client.pendingError1 = message;
            } else if (code == 0) {
                client.pendingError2 = message;
            }
        } else {
            if (type == 0) {
                client.lastErrorCode = code;
            }

            if (message != null) {
                // Keep only the most recent log lines.
                if (client.pendingErrors.size() > 40) {
                    // The size is checked before adding, so at 41 entries the oldest is dropped
                    // first and the list never grows past 41.
                    client.pendingErrors.removeFirst();
                }

                // Entries read as the message followed by "&&time:" and the current millis;
                // Locale.US keeps the digits ASCII whatever the device locale.
                client.pendingErrors.addLast(String.format(Locale.US, "%s&&time:%d", message,
                        Long.valueOf(System.currentTimeMillis())));
            }
        }
    }
}
