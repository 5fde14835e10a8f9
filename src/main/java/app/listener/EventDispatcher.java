package app.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.event.AppEvent;
import app.push.util.DeviceUtils;
import app.pushsdk.AppContext;
import utils.ProcessInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers named events between the app's processes. Each process registers its listeners by
 * action name; dispatch sends the event to the process of the given kind as an app-private
 * broadcast, and that process hands it to its listener for the action.
 */
public class EventDispatcher extends BroadcastReceiver {
    private static final String ACTION = "app.listener.CROSS_PROCESS_EVENT";
    private static volatile EventDispatcher instance;

    public final String processName;
    public final AppEvent processType;
    public final Map<String, EventsListener> listeners = new ConcurrentHashMap<>();
    private final Context context;

    private EventDispatcher(Context context) {
        this.context = context;
        this.processName = ProcessInfo.getProcessName(context);
        this.processType = DeviceUtils.getProcessEvent(processName);
        if (context != null) {
            IntentFilter filter = new IntentFilter(ACTION);
            // Not exported: only the app's own processes can reach this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher(AppContext.application);
                }
            }
        }
        return instance;
    }

    /** Sends the event to the process of kind target; the current process delivers it at once. */
    public void dispatch(AppEvent target, String action, List data) {
        if (target == processType) {
            deliver(target, action, data);
            return;
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("target", target.name());
        intent.putExtra("action", action);
        intent.putExtra("data", data == null ? null : new ArrayList(data));
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String target = intent.getStringExtra("target");
        if (target == null || AppEvent.valueOf(target) != processType) {
            return;
        }
        Serializable data = intent.getSerializableExtra("data");
        deliver(processType, intent.getStringExtra("action"), (List) data);
    }

    private void deliver(AppEvent target, String action, List data) {
        EventsListener listener = action == null ? null : listeners.get(action);
        if (listener != null) {
            listener.onEvents(target, data);
        }
    }
}
