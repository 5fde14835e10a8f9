/*
 * Delivers Intents to the given AbsWsClientService subclass in one of two ways picked at
 * construction. On devices below Android O, or apps targeting below O, DirectServiceSender passes
 * each intent to startService. Otherwise BoundServiceSender queues intents, binds to the service,
 * and forwards each one inside a Message through the bound Messenger; it unbinds 10 seconds after
 * the queue drains and abandons a bind attempt after 7 seconds, both timers running on
 * ServiceHelper's worker handler. Most bound-sender state changes happen under its lock, shared by
 * senders, binder callbacks and timers.
 */
package app.ws.registry;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.client.AbsWsClientService;

import ws.sdk.core.channel.ServiceHelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceDispatcher {

    public final Class<? extends AbsWsClientService> serviceClass;
    public final ServiceSender connection;

    public ServiceDispatcher(Context context, Class<? extends AbsWsClientService> serviceClazz) {
        // Android O limits startService for background apps that target O or later, so only that
        // combination uses binding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O) {
            connection = new DirectServiceSender(context);
        } else {
            connection = new BoundServiceSender(context);
        }
        serviceClass = serviceClazz;
    }

    /**
     * Both senders implement this; ensureBound lets callers retry a bind while intents are still
     * waiting.
     */
    public interface ServiceSender {

        void send(Intent intent);

        void ensureBound();
    }

    public class BoundServiceSender implements ServiceSender {

        public final Context context;
        /**
         * FIFO of intents not yet delivered; an intent hit by DeadObjectException goes back to the
         * head so its order is kept.
         */
        public final LinkedBlockingDeque<Intent> pendingIntents = new LinkedBlockingDeque<>();
        /**
         * Null until onServiceConnected; while it is null, send binds instead of draining.
         */
        public Messenger messenger;
        /**
         * True while a bind is in flight so repeated sends do not bind again; cleared on connect,
         * on disconnect or by the 7-second timeout.
         */
        public boolean connecting = false;
        public ServiceConnection serviceConnection;

        public final Object lock = new Object();

        /**
         * Clears connecting if no connection arrived in time, so the next send or ensureBound
         * starts a new bind.
         */
        public final Runnable connectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (connecting) {
                        connecting = false;
                    }
                }
            }
        };

        /**
         * Unbinds only if the service still appears in the running list, then always drops the
         * connection and messenger so the next send rebinds.
         */
        public final Runnable unbindTask = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        if (serviceConnection != null) {
                            if (isServiceRunning()) {
                                context.unbindService(serviceConnection);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    serviceConnection = null;
                    messenger = null;
                }
            }
        };

        /**
         * Used only when debug logging is on, to stamp each intent with a running msg_count
         * starting at 1.
         */
        public final AtomicInteger messageCounter = new AtomicInteger(0);

        public BoundServiceSender(Context applicationContext) {
            this.context = applicationContext;
        }

        /**
         * Cancels any pending unbind before queuing, so the connection stays up while work
         * arrives; then drains at once if connected, or starts a bind if none is in flight. Null
         * intents are ignored.
         */
        @Override
        public void send(Intent intent) {
            if (intent == null) {
                return;
            }

            if (Logger.debug()) {
                intent.putExtra("msg_count", messageCounter.addAndGet(1));
            }

            synchronized (lock) {
                cancelUnbind();
                pendingIntents.offer(intent);

                if (messenger == null) {
                    if (!connecting) {
                        bindService();
                    }
                } else {
                    drainQueue();
                }
            }
        }

        /**
         * Both shown callers hold lock. Drops any previous connection, starts the service, then
         * binds with BIND_AUTO_CREATE and arms the 7-second timeout, swallowing each step's
         * failure. If binding throws, connecting is reset so a later send can retry.
         */
        public final void bindService() {
            Logger.debug();
            try {
                if (serviceConnection != null) {
                    context.unbindService(serviceConnection);
                }
            } catch (Throwable e) {
            }
            try {
                Intent i = new Intent(context, serviceClass);
                context.startService(i);
            } catch (Throwable e) {
            }

            try {
                serviceConnection = new BoundConnection();
                Intent intent = new Intent(context, serviceClass);
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

                // Cancelling first keeps only one timeout pending across repeated binds.
                cancelConnectTimeout();
                ServiceHelper.getInstance().workerHandler.postDelayed(connectTimeoutTask, TimeUnit.SECONDS.toMillis(7));
                connecting = true;
            } catch (Throwable e) {
                cancelConnectTimeout();
                connecting = false;
            }
        }

        @Override
        public void ensureBound() {
            // The unlocked check skips locking in the common case; the second check under lock
            // avoids binding again when another thread has just connected or bound.
            if (pendingIntents.size() > 0 && messenger == null) {
                synchronized (lock) {
                    if (pendingIntents.size() > 0 && messenger == null) {
                        bindService();
                    }
                }
            }

        }

        /**
         * Sends queued intents in order until the queue is empty. A DeadObjectException means the
         * service process is gone: the messenger is cleared, the intent is put back at the head
         * and draining stops. Other failures drop that intent. Afterwards the unbind timer is
         * restarted for 10 seconds.
         */
        public void drainQueue() {
            try {
                while (pendingIntents.peek() != null) {
                    Intent pending = pendingIntents.poll();
                    if (pending != null) {
                        try {
                            sendToService(pending);
                        } catch (DeadObjectException e) {
                            messenger = null;
                            pendingIntents.offerFirst(pending);
                            break;
                        } catch (Throwable e) {
                        }
                    } else {
                        return;
                    }
                }
                synchronized (this) {
                    cancelUnbind();
                    ServiceHelper.getInstance().workerHandler.postDelayed(unbindTask, TimeUnit.SECONDS.toMillis(10));
                }
            } catch (Throwable e) {
            }
        }

        public void cancelUnbind() {
            try {
                ServiceHelper.getInstance().workerHandler.removeCallbacks(unbindTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void cancelConnectTimeout() {
            ServiceHelper.getInstance().workerHandler.removeCallbacks(connectTimeoutTask);
        }

        /**
         * Wraps the intent under DATA_INTENT in a Message and sends it through the current
         * messenger; with no messenger it returns without sending, and the intent already polled
         * by drainQueue is not requeued.
         */
        public final void sendToService(Intent intent) throws RemoteException {
            Logger.debug();
            final Messenger messenger = this.messenger;
            Message message = new Message();
            message.what = 10123;
            message.getData().putParcelable("DATA_INTENT", intent);
            if (messenger == null) {
                return;
            }
            messenger.send(message);
        }

        /**
         * Binder callbacks that install or tear down the messenger; both take lock.
         */
        public class BoundConnection implements ServiceConnection {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.debug();
                synchronized (lock) {
                    cancelConnectTimeout();
                    if (name == null || service == null) {
                        return;
                    }
                    try {
                        // Queued intents are flushed as soon as the messenger exists.
                        messenger = new Messenger(service);
                        drainQueue();
                    } catch (Throwable e) {
                    }
                    connecting = false;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debug();
                synchronized (lock) {
                    if (name == null) {
                        return;
                    }
                    try {
                        if (serviceConnection != null) {
                            context.unbindService(serviceConnection);
                        }
                    } catch (Throwable e) {
                    }
                    messenger = null;
                    serviceConnection = null;
                    connecting = false;
                    cancelUnbind();
                    cancelConnectTimeout();
                }
            }
        }

        /**
         * Scans the running-service list for an entry whose class name equals serviceClass;
         * returns false for a null context or class, or when the query throws.
         */
        private boolean isServiceRunning() {
            if (context == null || serviceClass == null) {
                return false;
            }

            boolean isRunning = false;
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(Integer.MAX_VALUE);
                Iterator<ActivityManager.RunningServiceInfo> l = servicesList.iterator();
                while (l.hasNext()) {
                    ActivityManager.RunningServiceInfo si = l.next();
                    if (si != null && si.service != null) {
                        if (TextUtils.equals(serviceClass.getName(), si.service.getClassName())) {
                            isRunning = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isRunning;
        }
    }

    /**
     * Each intent is retargeted at serviceClass and started directly, with failures swallowed;
     * nothing is queued, so ensureBound has nothing to do.
     */
    public class DirectServiceSender implements ServiceSender {

        public final Context context;

        public DirectServiceSender(Context context) {
            this.context = context;
        }

        @Override
        public void send(Intent intent) {
            try {
                intent.setComponent(new ComponentName(context, serviceClass));
                context.startService(intent);
            } catch (Throwable e) {
            }
        }

        @Override
        public void ensureBound() {

        }
    }

}
