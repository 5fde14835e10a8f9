/*
 * Converts download callbacks between local interfaces and their AIDL counterparts in both
 * directions, so they can cross a process boundary. wrapListener turns a remote IDownloadListener
 * into a local DownloadListener2, and wrapRemoteListener does the reverse. Their method pairings
 * match, so an event sent through both wrappers arrives at the same local callback it started
 * from. wrapTaskCallback and wrapAidlCallback round-trip a DownloadNotificationListener through an
 * EventMarker holder. dispatchListeners copies the listeners a DownloadAidlTask holds for one
 * executor type into the matching listener array of a DownloadTask, wrapping each one with
 * wrapListener.
 */
package app.download.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.state2.ExecutorType;
import app.download.task.DownloadAidlTask;
import app.download.task.DownloadTask;
import download.aidl.DownloadListener2;
import download.aidl.DownloadNotificationListener;
import download.aidl.EventMarker;
import download.aidl.ForbiddenDownloadListener;
import download.aidl.IDownloadListener;

/**
 * AIDL 数据转换层
 */
public class IpcBridge {

    /**
     * Main-looper handler shared by every listener built by wrapRemoteListener with async true.
     * Runnables posted to it run later on the main thread, in the order they were posted.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 持有 AIDL 回调的 {@link EventMarker}，{@link #wrapAidlCallback(EventMarker)} 通过它取回原回调
     */
    static class AidlCallbackWrapper implements EventMarker {
        /**
         * The held AIDL callback. wrapAidlCallback reads it back through a cast each time one of
         * its methods is called.
         */
        final DownloadNotificationListener callback;

        AidlCallbackWrapper(DownloadNotificationListener callback) {
            this.callback = callback;
        }
    }

    /**
     * Null stays null, so an unset callback passes straight through. Otherwise the callback is
     * stored unchanged in a new holder that adds no methods, so it is reachable only through
     * wrapAidlCallback.
     */
    public static EventMarker wrapTaskCallback(final DownloadNotificationListener callback) {
        if (callback == null) {
            return null;
        }

        return new AidlCallbackWrapper(callback);
    }

    /**
     * 将 {@link #wrapTaskCallback(DownloadNotificationListener)} 生成的对象还原为 AIDL 回调，远程异常时返回默认值
     */
    public static DownloadNotificationListener wrapAidlCallback(final EventMarker listener) {
        // Null in gives null out.
        if (listener == null) {
            return null;
        }

        // The result is a new binder object that forwards to the held callback. The listener must
        // be an AidlCallbackWrapper made by wrapTaskCallback. Each method casts it when called,
        // not when it is wrapped, so a different EventMarker fails only on the first call.
        return new DownloadNotificationListener.Stub() {
            @Override
            public void notify(int statusCode, DownloadInfo info, String message, String extraMsg) throws RemoteException {
                AidlCallbackWrapper wrapper = ((AidlCallbackWrapper) listener);
                try {
                    wrapper.callback.notify(statusCode, info, message, extraMsg);
                } catch (RemoteException e) {
                    // A failed notify is only printed; the caller sees a normal return.
                    e.printStackTrace();
                }
            }

            @Override
            public String getMessage() throws RemoteException {
                AidlCallbackWrapper wrapper = ((AidlCallbackWrapper) listener);
                // Stays null if the remote call fails, so callers must accept a null message.
                String result = null;
                try {
                    result = wrapper.callback.getMessage();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public boolean applyFlag(boolean flag) throws RemoteException {
                AidlCallbackWrapper wrapper = ((AidlCallbackWrapper) listener);
                // false is the fallback on failure; for example, applyFlag(true) against a dead
                // peer returns false.
                boolean result = false;
                try {
                    result = wrapper.callback.applyFlag(flag);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
    }

    /**
     * 将 AIDL 监听 {@link IDownloadListener} 转换为本地监听 {@link DownloadListener2}
     */
    public static DownloadListener2 wrapListener(final IDownloadListener listener) {
        // Null in gives null out.
        if (listener == null) {
            return null;
        }

        // Built as a ForbiddenDownloadListener so that onForbidden exists on the result.
        // wrapRemoteListener forwards onForbidden only to listeners of this type.
        DownloadListener2 observer = new ForbiddenDownloadListener() {
            @Override
            public void onDownloadFinish(DownloadInfo info) {
                try {
                    // Local and remote method names differ. onDownloadFinish goes to onPrepared,
                    // which wrapRemoteListener maps back to onDownloadFinish, and every pair below
                    // follows the same round-trip rule. In each method, a RemoteException is
                    // printed and not thrown to whoever reported the event.
                    listener.onPrepared(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadSuccess(DownloadInfo info) {
                try {
                    listener.onCreated(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadProgress(DownloadInfo info) {
                try {
                    listener.onRetry(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadInterrupted(DownloadInfo info, BaseException e) {
                try {
                    // The local exception is passed as the argument of the remote call. The catch
                    // variable is renamed so that it does not shadow it.
                    listener.onFailed(info, e);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onDownloadRetry(DownloadInfo info) {
                try {
                    listener.onDownloading(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadCanceled(DownloadInfo info) {
                try {
                    listener.onRetryDelay(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadReady(DownloadInfo info) {
                try {
                    listener.onSuccessStatus(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadError(DownloadInfo info, BaseException exception) {
                try {
                    // onDownloadError pairs with onProgressFailed, and onDownloadFailed pairs with
                    // onRetryFailed. Both carry a BaseException, so keep the two pairings apart
                    // when editing.
                    listener.onProgressFailed(info, exception);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadPaused(DownloadInfo info) {
                try {
                    listener.onCanceled(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadStarted(DownloadInfo info) {
                try {
                    listener.onStarted(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadFailed(DownloadInfo info, BaseException exception) {
                try {
                    listener.onRetryFailed(info, exception);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onForbidden(DownloadInfo info) {
                try {
                    listener.onForbidden(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        return observer;
    }

    /**
     * 将本地监听 {@link DownloadListener2} 包装为 AIDL 回调 {@link IDownloadListener}
     *
     * @param listener 业务层监听实现
     * @param async    为 true 时回调通过 {@link #mainHandler} 切换到主线程执行，否则直接执行
     */
    public static IDownloadListener wrapRemoteListener(final DownloadListener2 listener, final boolean async) {
        // Null in gives null out.
        if (listener == null) {
            return null;
        }

        // Each method runs its paired local callback in one of two ways. With async false it runs
        // now, on the calling thread. With async true it runs later, on the main thread, through
        // mainHandler. info and exception are captured as final and delivered as the same
        // references.
        return new IDownloadListener.DownloadListenerStub() {
            @Override
            public void onPrepared(final DownloadInfo info) throws RemoteException {
                if (async) {
                    // post returns at once, so the remote caller does not wait for the local
                    // callback; its exceptions surface on the main thread instead.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFinish(info);
                        }
                    });
                } else {
                    // In direct mode the remote method returns only after the local callback
                    // finishes, and any unchecked exception from it reaches the caller.
                    listener.onDownloadFinish(info);
                }
            }

            @Override
            public void onCreated(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(info);
                        }
                    });
                } else {
                    listener.onDownloadSuccess(info);
                }
            }

            @Override
            public void onRetry(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadProgress(info);
                        }
                    });
                } else {
                    listener.onDownloadProgress(info);
                }
            }

            @Override
            public void onFailed(final DownloadInfo info, final BaseException exception) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadInterrupted(info, exception);
                        }
                    });
                } else {
                    listener.onDownloadInterrupted(info, exception);
                }
            }

            @Override
            public void onDownloading(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadRetry(info);
                        }
                    });
                } else {
                    listener.onDownloadRetry(info);
                }
            }

            @Override
            public void onRetryDelay(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadCanceled(info);
                        }
                    });
                } else {
                    listener.onDownloadCanceled(info);
                }
            }

            @Override
            public void onSuccessStatus(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadReady(info);
                        }
                    });
                } else {
                    listener.onDownloadReady(info);
                }
            }

            @Override
            public void onProgressFailed(final DownloadInfo info, final BaseException exception) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(info, exception);
                        }
                    });
                } else {
                    listener.onDownloadError(info, exception);
                }
            }

            @Override
            public void onCanceled(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadPaused(info);
                        }
                    });
                } else {
                    listener.onDownloadPaused(info);
                }
            }

            @Override
            public void onStarted(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadStarted(info);
                        }
                    });
                } else {
                    listener.onDownloadStarted(info);
                }
            }

            @Override
            public void onRetryFailed(final DownloadInfo info, final BaseException exception) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(info, exception);
                        }
                    });
                } else {
                    listener.onDownloadFailed(info, exception);
                }
            }

            @Override
            public void onForbidden(final DownloadInfo info) throws RemoteException {
                // A listener that is not a ForbiddenDownloadListener has no onForbidden, so the
                // event is dropped for it in both modes.
                if (!(listener instanceof ForbiddenDownloadListener)) {
                    return;
                }

                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ForbiddenDownloadListener) listener).onForbidden(info);
                        }
                    });
                } else {
                    ((ForbiddenDownloadListener) listener).onForbidden(info);
                }
            }

            @Override
            public int getId() throws RemoteException {
                // The id is the local listener's hashCode. dispatchListeners keys its SparseArray
                // by this value, so two listeners with equal hash codes share one slot, and the
                // later put replaces the earlier one.
                return listener.hashCode();
            }
        };
    }

    /**
     * 将 {@link DownloadAidlTask} 中注册的监听同步至 {@link DownloadTask}
     *
     * @param sub          the download task
     * @param aidlTask     the download aidl task
     * @param executorType the listener type
     *
     * @throws RemoteException remote call failed
     */
    public static void dispatchListeners(DownloadTask sub, DownloadAidlTask aidlTask, final ExecutorType executorType) throws RemoteException {
        // Built fresh on each call and keyed by each remote listener's getId.
        SparseArray<DownloadListener2> inSpace = new SparseArray<>();
        // The count is re-read from the remote task on every iteration. getListenerCount,
        // getListenerAt and getId are remote calls, and their RemoteException propagates out of
        // this method before any listener array is touched.
        for (int index = 0; index < aidlTask.getListenerCount(executorType.ordinal()); index++) {
            IDownloadListener listener = aidlTask.getListenerAt(executorType.ordinal(), index);
            // Null entries are skipped, so inSpace can hold fewer entries than the count.
            if (listener != null) {
                inSpace.put(listener.getId(), IpcBridge.wrapListener(listener));
            }
        }

        // Only the replace step is guarded. Any Throwable from it is discarded and the method
        // returns normally.
        try {
            // Each branch locks the target array itself while replaceListeners runs. An executor
            // type other than MAIN, SUB or NOTIFICATION leaves every array unchanged.
            if (executorType == ExecutorType.MAIN) {
                synchronized (sub.mainListeners) {
                    sub.replaceListeners(sub.mainListeners, inSpace);
                }
            } else if (executorType == ExecutorType.SUB) {
                synchronized (sub.subListeners) {
                    sub.replaceListeners(sub.subListeners, inSpace);
                }
            } else if (executorType == ExecutorType.NOTIFICATION) {
                synchronized (sub.notificationListeners) {
                    sub.replaceListeners(sub.notificationListeners, inSpace);
                }
            }
        } catch (Throwable ignored) {
        }
    }

}
