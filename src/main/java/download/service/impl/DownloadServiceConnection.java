/*
 * Runs as an Android service that is also its own ServiceConnection to
 * IndependentProcessDownloadService, and keeps the bound DownloadAidlService proxy in
 * remoteService. The connection callbacks copy that proxy into the BaseMessageHandler given
 * through onEvent. While no proxy exists, addListener queues tasks in the inherited pendingTasks
 * and starts a bind, and stopTask records one task id. Once onServiceConnected has a proxy, it
 * notifies the DownloadStateManager listeners, sends the recorded id and flushes the queue. onBind
 * hands each client a new DownloadServiceStub. Disconnection and binding death clear the proxy in
 * both places, so later addListener calls queue again.
 */
package download.service.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;

import app.download.ipc.BoundedLinkedMap;
import app.download.ipc.CodecUtils;
import app.download.ipc.IpcBridge;
import app.download.ipc.RemoteServiceStub;
import app.download.task.DownloadTask;
import download.aidl.ConnectionListener;
import download.service.DownloadAidlService;
import download.service.DownloadManager;
import download.service.DownloadStateManager;
import download.service.KeepAliveService;
import download.service.ServiceEvent;
import download.setting.DownloadSetting;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadServiceConnection extends KeepAliveService implements ServiceConnection {
    /**
     * Set in onServiceConnected and cleared by onServiceDisconnected and onBindingDied.
     * addListener and stopTask choose between queueing and a direct remote call by testing this
     * for null.
     */
    public DownloadAidlService remoteService;
    public static final String TAG2 = DownloadServiceConnection.class.getSimpleName();
    /**
     * Stored by onEvent. Every connection callback casts it to BaseMessageHandler, so it must be
     * that type or those callbacks throw.
     */
    public ServiceEvent callback;
    /**
     * Holds -1 when nothing is pending. Only one id is kept: stopTask(5) then stopTask(7) before
     * connecting leaves 7, and onServiceConnected sends only 7 through resumeTask.
     */
    public int pendingForegroundFlag = -1;

    /**
     * The queue is copied and cleared under its lock. Tasks queued during the flush go to the
     * fresh queue, and each queued task is sent at most once. A task whose send fails with
     * anything other than a RemoteException is queued again.
     */
    public final void flushPendingCallbacks() {
        // The outer catch swallows whatever is thrown outside the per-task try, such as from
        // getDefaultStore or the clone, so a flush never throws to its caller.
        try {
            SparseArray<List<DownloadTask>> tasks;
            // Without a default store the queue is left untouched for a later flush.
            if (DownloadManager.getDefaultStore() == null) {
                return;
            }
            synchronized (pendingTasks) {
                // The clone keeps the same list objects, and clearing the original afterwards does
                // not affect them. The slow remote calls below then run without holding the
                // queue's lock.
                tasks = pendingTasks.clone();
                pendingTasks.clear();
            }
            if (tasks == null || tasks.size() <= 0) {
                return;
            }

            // SparseArray is not Iterable, so each group is reached by index through keyAt.
            for (int i = 0; i < tasks.size(); i++) {
                List<DownloadTask> taskList = tasks.get(tasks.keyAt(i));
                if (taskList == null) {
                    continue;
                }
                for (DownloadTask task : taskList) {
                    try {
                        // If the proxy was cleared by a disconnect during the flush, the call
                        // below throws NullPointerException. That lands in the Throwable branch,
                        // so the task is queued again instead of lost.
                        DownloadAidlService service = remoteService;
                        Handler handler = IpcBridge.mainHandler;
                        // A RemoteException skips only this task. Any other Throwable queues the
                        // task again and the flush goes on.
                        service.registerTaskCallback(task == null ? null : new RemoteServiceStub(task));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        // A null task is dropped here rather than queued again.
                        if (task != null) addPendingTask(task);
                    }
                }
            }

        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onCreate() {
        // Binding with this object as the connection makes onServiceConnected the place where the
        // proxy arrives.
        if (remoteService == null) bindService(DownloadManager.getContext(), this);
    }

    @Override
    public IBinder onBind(Intent i) {
        // The extra is the one bindService attaches in the independent process. When it is true,
        // "fix_sigbus_downloader_db" is set to 1 in DownloadSetting.bugfixSettings, and that
        // object is created on first use.
        if (i != null) {
            if (i.getBooleanExtra("fix_downloader_db_sigbus", false)) {
                BoundedLinkedMap<Integer, DownloadSetting> settingCache = DownloadSetting.settingCache;
                try {
                    if (DownloadSetting.bugfixSettings == null) {
                        DownloadSetting.bugfixSettings = new JSONObject();
                    }
                    DownloadSetting.bugfixSettings.put("fix_sigbus_downloader_db", 1);
                } catch (JSONException ignore) {
                }
            }
        }
        // A new stub is built on every call, and each stub constructs its own
        // ProcessDownloadManager.
        return new DownloadServiceStub();
    }

    @Override
    public void onEvent(ServiceEvent i) {
        this.callback = i;
    }

    @Override
    public void bindService(Context c, ServiceConnection serviceConnection) {
        try {
            // In the independent process, the current "fix_sigbus_downloader_db" setting travels
            // as an intent extra that onBind reads on the service side.
            Intent intent = new Intent(c, IndependentProcessDownloadService.class);
            if (CodecUtils.isIndependentProcess()) {
                intent.putExtra("fix_downloader_db_sigbus",
                        DownloadSetting.defaultSetting.getBoolean("fix_sigbus_downloader_db", false));
            }
            // With a null connection the service is only started, not bound.
            if (serviceConnection != null) {
                c.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            // startService runs even when binding succeeded, so the service stays started apart
            // from any binding. Every Throwable from either call is swallowed.
            c.startService(intent);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void addListener(DownloadTask bridge) {
        // A null task is ignored in both the connected and the unconnected path.
        if (bridge == null) return;
        if (remoteService == null) {
            addPendingTask(bridge);
            // The connection may have arrived and flushed before the task was queued.
            if (remoteService != null) flushPendingCallbacks();
            // A bind is requested on every unconnected call, not only on the first.
            bindService(DownloadManager.getContext(), this);
        } else {
            // Older queued tasks are sent before this one, so registrations reach the remote side
            // in queue order.
            flushPendingCallbacks();
            try {
                DownloadAidlService service = remoteService;
                Handler handler = IpcBridge.mainHandler;
                service.registerTaskCallback(new RemoteServiceStub(bridge));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopTask(int id) {
        if (remoteService == null) {
            // The recorded id is sent once onServiceConnected has a proxy.
            this.pendingForegroundFlag = id;
        } else {
            try {
                // Through DownloadServiceStub this call ends in the controller's pauseTask for the
                // same id.
                remoteService.resumeTask(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeListener(DownloadTask bridge) {
        if (bridge == null) return;
        // Marks the task's state as true and hands the task to the default store. This path never
        // uses remoteService, so it also works while unconnected.
        DownloadStateManager.getInstance().updateDownloadState(bridge.getDownloadId(), true);
        DownloadTaskManager store = DownloadManager.getDefaultStore();
        if (store != null) {
            store.dispatchTask(bridge);
        }
    }

    @Override
    public void onBindingDied(ComponentName componentName) {
        // With the proxy cleared, addListener goes back to queueing. Unlike onServiceDisconnected,
        // isRunning is left unchanged here.
        this.remoteService = null;
        if (this.callback != null) {
            // The callback is cast to BaseMessageHandler. Any other ServiceEvent type throws
            // ClassCastException here.
            BaseMessageHandler engine = (BaseMessageHandler) this.callback;
            engine.remoteService = null;
        }

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The generated asInterface yields null for a null binder. The block below, with its
        // listener notification and flush, therefore runs only when a usable proxy arrived.
        this.remoteService = DownloadAidlService.Stub.asInterface(iBinder);
        if (this.callback != null) {
            BaseMessageHandler engine = (BaseMessageHandler) this.callback;
            Objects.requireNonNull(engine)
                    .remoteService = DownloadAidlService.Stub.asInterface(iBinder);
            // Only in the independent process does the handler get a BaseMessageViewHolder built
            // around itself as its global config.
            if (CodecUtils.isIndependentProcess())
                engine.setGlobalConfig(new BaseMessageViewHolder(engine));
        }

        DownloadAidlService service = this.remoteService;
        int size = pendingTasks.size();
        if (this.remoteService != null) {
            DownloadStateManager manager = DownloadStateManager.getInstance();
            // The listener list's monitor is held while iterating, so code that also locks on it
            // cannot change the list mid-loop. Null entries are skipped.
            synchronized (manager.listeners) {
                for (ConnectionListener callback : manager.listeners) {
                    if (callback == null) continue;
                    callback.onConnected();
                }
            }
            // These inherited flags mark the service as running and clear the delayed-check
            // marker.
            this.isRunning = true;
            this.delayedCheckPosted = false;
            // Sends the id that stopTask recorded while no proxy existed.
            if (pendingForegroundFlag != -1) {
                try {
                    remoteService.resumeTask(pendingForegroundFlag);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The queue is flushed last, after the listeners and the pending id have been handled.
            if (this.remoteService != null) {
                flushPendingCallbacks();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Clears both the proxy and the running flag, so addListener queues and binds again on its
        // next call.
        this.remoteService = null;
        this.isRunning = false;
        if (this.callback != null) {
            BaseMessageHandler engine = (BaseMessageHandler) this.callback;
            engine.remoteService = null;
        }

    }

}
