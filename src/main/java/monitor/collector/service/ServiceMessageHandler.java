/*
 * Handler callback that records a ServiceFollowBean for each listed service message, then hands
 * the message on to any wrapped callback. It also maps a binder token to the class name of the
 * service held under that token by the current activity thread.
 */
package monitor.collector.service;

import android.app.Service;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.reflect.TraceUtils;
import app.runtime.ActivityThreadHelper;

import java.lang.reflect.Field;
import java.util.Map;

public class ServiceMessageHandler implements Handler.Callback {

    public static ServiceFollowBean lastMessage;
    public Handler.Callback wrappedCallback;
    public static Map<IBinder, Service> services = null;
    public static ServiceMessageHandler instance = new ServiceMessageHandler();

    /**
     * Reads the activity thread's mServices map by reflection once and reuses it afterwards. If
     * reading fails, the lookup is tried again on the next call, and a token with no entry gives
     * null.
     */
    public synchronized String getServiceName(IBinder token) {
        if (services == null) {
            try {
                Object serviceManager = ActivityThreadHelper.getCurrentActivityThread();
                Field service = TraceUtils.getDeclaredField(serviceManager.getClass(), "mServices");
                services = (Map<IBinder, Service>) service.get(serviceManager);

            } catch (Throwable ignore) {

            }
        }

        return services != null && services.get(token) != null ? services.get(token).getClass().getName() : null;
    }

    /**
     * Recording errors are swallowed, so the wrapped callback still runs. Returning false when
     * there is none lets the Handler process the message itself.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {

            if (ServiceMessageCodes.serviceMessageWhats.contains(msg.what)) {
                lastMessage = ServiceFollowBean.fromMessage(msg);
            }
        } catch (Throwable ignored) {

        }

        if (wrappedCallback != null)
            return wrappedCallback.handleMessage(msg);

        return false;
    }

}
