/*
 * Tracks whether wired or bluetooth audio output is connected, as a bit mask in routeState, and
 * tells registered RouteListeners when that mask changes. The constructor binds a Handler to the
 * calling thread's looper, queues InitialDetectTask on the background executor, and registers
 * HeadsetReceiver for headset-plug and bluetooth headset broadcasts. The receiver hands each
 * recognised change to a task run on that handler. Queries and add/remove calls first resolve an
 * unknown state through detectRoute before reading or changing bits. Listeners are notified only
 * when addRoute or removeRoute actually changes the mask.
 */
package app.player.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.player.util.BackgroundExecutor;

public class AudioRouteManager {
    public static AudioRouteManager instance;
    /**
     * Plain list read by index in notifyListeners; nothing in this class synchronizes access to
     * it.
     */
    public final List<RouteListener> listeners = new ArrayList<>();
    public final Context context;
    public final Handler handler;
    /**
     * Holds the connected-route bits, or 65280 while unknown; volatile so a write made on one
     * thread is seen by readers on others.
     */
    public volatile int routeState;
    public HeadsetReceiver receiver;

    /** The process-wide manager, created on first use from the application context. */
    public static synchronized AudioRouteManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new AudioRouteManager(ctx);
        }
        return instance;
    }

    public AudioRouteManager(Context ctx) {
        this.context = ctx.getApplicationContext();
        // Starting at the unknown value means the first query or route change runs detectRoute.
        this.routeState = 0xFF00; // 65280

        // A thread with no looper, such as a plain worker thread, falls back to the main looper,
        // because the Handler needs a non-null looper.
        Looper loop = Looper.myLooper();
        if (loop == null) {
            loop = Looper.getMainLooper();
        }

        this.handler = new Handler(loop);
        // Queued on the background executor rather than run here, so the constructor does not wait
        // for it.
        BackgroundExecutor.execute(new InitialDetectTask(this));
        if (this.receiver == null) {
            IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            this.receiver = new HeadsetReceiver();
            this.context.registerReceiver(this.receiver, filter);
        }
    }

    /**
     * Runs the task inline when already on the handler's looper thread; from any other thread it
     * is posted and runs later on that thread.
     */
    public static void runOnHandler(Handler handler, Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    // bit 1 = wired headset, bit 2 = bluetooth; 65280 means unknown
    public final int detectRoute(Context ctx) {
        try {
            AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (am == null) {
                return 65280;
            }

            int flags = 0;
            // Uses the legacy AudioManager queries below API 23 and on API 25 exactly; every other
            // level enumerates output devices instead. Example: a wired headset plus an A2DP
            // device gives 1 | 2 = 3.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                boolean headset = am.isWiredHeadsetOn();
                if (headset) {
                    flags = 1;
                }

                if (am.isBluetoothScoOn() || am.isBluetoothA2dpOn()) {
                    flags |= 2;
                }

                return flags;
            }

            AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo dev : devices) {
                if (dev.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || dev.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    flags |= 1;
                    String debug = "wired device: " + dev.getProductName();
                }

                if (dev.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || dev.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    flags |= 2;
                    String debug = "bluetooth device: " + dev.getProductName();
                }
            }

            return flags;
        } catch (Throwable ignored) {
            return 65280;
        }
    }

    public boolean isWiredHeadsetConnected() {
        // If detection itself returns 65280, the state stays unknown and this returns false,
        // because 65280 has bits 1 and 2 clear; the next call detects again.
        if (this.routeState == 65280) {
            this.routeState = this.detectRoute(this.context);
        }

        return (this.routeState & 1) != 0;
    }

    public boolean isBluetoothConnected() {
        if (this.routeState == 65280) {
            this.routeState = this.detectRoute(this.context);
        }

        return (this.routeState & 2) != 0;
    }

    /**
     * The connected argument is recomputed for each listener as wired or bluetooth. The first
     * exception ends the loop, so any later listeners miss that change.
     */
    public final void notifyListeners(boolean bluetooth) {
        if (this.listeners.isEmpty()) {
            return;
        }

        try {
            for(int i = 0; i < this.listeners.size(); ++i) {
                RouteListener listener = this.listeners.get(i);
                if (listener != null) {
                    listener.onRouteChanged(this.isWiredHeadsetConnected() || this.isBluetoothConnected(), bluetooth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the given bits. Example: state 3 with route 2 becomes 1, and listeners get bluetooth
     * false. Removing 2 from state 1 leaves the state unchanged and notifies nobody.
     */
    public void removeRoute(int route) {
        if (this.routeState == 65280) {
            this.routeState = this.detectRoute(this.context);
        }

        int newState = this.routeState & ~route;
        if (newState == this.routeState) {
            return;
        }

        this.routeState = newState;
        boolean bluetooth = this.isBluetoothConnected();
        this.notifyListeners(bluetooth);
    }

    /**
     * Sets the given bits and notifies only on a change. The bluetooth flag passed on is whether
     * the added route is exactly 2. Example: state 1 plus route 2 gives 3 and true, while adding
     * route 1 always passes false.
     */
    public void addRoute(int route) {
        if (this.routeState == 65280) {
            this.routeState = this.detectRoute(this.context);
        }

        int newState = this.routeState | route;
        if (newState == this.routeState) {
            return;
        }

        this.routeState = newState;
        boolean newTarget = route == 2;
        this.notifyListeners(newTarget);
    }

    public interface RouteListener {
        void onRouteChanged(boolean connected, boolean bluetooth);
    }

    /**
     * Inner class, so the tasks it schedules can reach the owning manager through manager().
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        public AudioRouteManager manager() {
            return AudioRouteManager.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Intents without an action are dropped here, before the switch, which would throw on
            // a null string.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            intent.getAction();
            String action = intent.getAction();
            switch (action) {
                case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                    // 2 = connected, 0 = disconnected
                    int btState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                    // Only states 2 and 0 schedule work; any other value, including the -1 default
                    // for a missing extra, is ignored.
                    if (btState == 2) {
                        runOnHandler(AudioRouteManager.this.handler, new BluetoothDisconnectedTask(this));
                    } else if (btState == 0) {
                        runOnHandler(AudioRouteManager.this.handler, new Step2Task(this));
                    }
                    return;
                case "android.intent.action.HEADSET_PLUG":
                    // 1 = plugged, 0 = unplugged
                    int plugState = intent.getIntExtra("state", -1);
                    // As with bluetooth, a missing "state" extra yields -1 and schedules nothing.
                    if (plugState == 1) {
                        runOnHandler(AudioRouteManager.this.handler, new Step1Task(this));
                    } else if (plugState == 0) {
                        runOnHandler(AudioRouteManager.this.handler, new CallbackRunner(this));
                    }
                    return;
                default:
            }
        }
    }
}
