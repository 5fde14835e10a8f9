/*
 * Singleton that fans each push callback out to every entry in listeners, in list order. Each
 * listener call sits in its own try block, so a Throwable from one listener is swallowed and the
 * rest still run. onCommandResult also builds a new token bridge, stores it in callback and passes
 * it to each listener through onTokenUpdate before the command result.
 */
package j.g.push.core;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.pushsdk.PushListener;
import app.push.common.ConfigHolder;

public class PushDispatcher implements PushListener {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built
     * dispatcher to another thread.
     */
    public static volatile PushDispatcher instance;

    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }
        return instance;
    }

    public Token callback;
    /**
     * Starts as an empty list, so every dispatch method does nothing until the field is
     * reassigned; the null checks also let it be set to null.
     */
    public List<PushListener> listeners = Collections.emptyList();

    /**
     * Token updates that reach the dispatcher itself are not forwarded to listeners.
     */
    @Override
    public void onTokenUpdate(Token token) {

    }

    @Override
    public void onJsonMessage(Context context, JSONObject json) {
        if (listeners != null) {
            for (PushListener listener : listeners) {
                try {
                    listener.onJsonMessage(context, json);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public void onMapMessage(Context context, Map<String, String> extras) {
        if (listeners != null) {
            for (PushListener listener : listeners) {
                try {
                    listener.onMapMessage(context, extras);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public void onInit(Context context) {
        if (listeners != null) {
            for (PushListener listener : listeners) {
                try {
                    listener.onInit(context);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public void onCommandResult(Context context, ConfigHolder holder) {
        // A fresh bridge replaces any earlier one on every command result.
        this.callback = new PushManagerBridge(this);

        if (listeners != null) {
            for (PushListener listener : listeners) {
                try {
                    // The token comes first; if a listener's onTokenUpdate throws, that listener's
                    // onCommandResult is skipped, but later listeners still get both.
                    listener.onTokenUpdate(callback);
                    listener.onCommandResult(context, holder);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (listeners != null) {
            for (PushListener listener : listeners) {
                try {
                    listener.onNewIntent(intent);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (listeners != null) {
            for (PushListener listener : listeners) {
                try {
                    listener.onDestroy();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
