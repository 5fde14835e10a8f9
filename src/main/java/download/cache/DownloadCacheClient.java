/*
 * Provides the download store by forwarding each call over Binder to the cache service behind
 * SqlDownloadCacheService. The constructor binds and starts that service. onServiceConnected sets
 * remoteService, then a job on the CPU pool hands over any pending load callback, releases
 * bindLatch and links a death recipient. restoreCache waits on that latch, then calls init and
 * copies the loaded maps into the caller's arrays through a one-shot callback. On binder death the
 * client either schedules a throttled rebind (before Android O) or swaps the proxy's delegate to a
 * local SqliteDownloadStore. Forwarding calls return false or null, or do nothing, while unbound
 * or on RemoteException.
 */
package download.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.segment.Segment2;
import download.service.CachedDownloadStore;
import download.service.DownloadManager;
import download.service.impl.CacheLoadCallback;
import download.service.impl.DownloadProxy;
import app.download.ipc.CodecUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DownloadCacheClient implements CachedDownloadStore, ServiceConnection {

    /**
     * Future of the post-connect setup job; restoreCache cancels it when the bind wait times out.
     */
    public Future<?> serviceTask;
    /**
     * Null until the service connects and reset on disconnect; every forwarding method checks it,
     * so calls made while unbound are dropped.
     */
    public SqlDownloadCache remoteService;

    /**
     * Static, so it is shared by every instance; it is set on connect and cleared on disconnect or
     * binder death, and read by reconnectTask and the death recipient.
     */
    public static boolean connected;

    /**
     * Wall-clock time of the last scheduled rebind; a new rebind needs at least 15000 ms since
     * then.
     */
    public static long lastRestartTime;

    /**
     * Number of rebinds scheduled; the check restartCount <= 5 happens before the increment, so
     * counts 0 through 5 pass and six rebinds can be scheduled.
     */
    public static int restartCount;

    /**
     * Main-thread handler for the delayed rebind and fallback tasks; onServiceConnected removes a
     * pending fallback through it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Must be a DownloadProxy.CallbackHolder, since both fallback paths cast it to reach the proxy
     * whose delegate is replaced; while it is null no fallback happens.
     */
    public DownloadManager.Provider.CallbackWrapper callbackListener;

    /**
     * Load callback saved while remoteService is null; the post-connect job registers it once the
     * service is bound.
     */
    public SqlCacheLoadCompleteCallback pendingCallback = null;

    // 服务仍未连接时切换到本地数据库存储
    public Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Re-checked when the task runs because the service may reconnect during the delay.
            if (!connected) {
                DownloadManager.Provider.CallbackWrapper listener = callbackListener;
                if (listener != null) {
                    ((DownloadProxy.CallbackHolder) listener).owner.delegate = new SqliteDownloadStore();
                }
            }
        }
    };

    /**
     * Count of one, released in the setup job's finally block, so waiters in restoreCache wake
     * even if callback registration fails; once released, later awaits return at once.
     */
    public CountDownLatch bindLatch = new CountDownLatch(1);

    /**
     * BIND_AUTO_CREATE creates the service if needed, and onServiceConnected arrives later on the
     * main thread; startService also leaves it running as a started service. Errors are swallowed,
     * leaving remoteService null.
     */
    public DownloadCacheClient() {
        Context context = DownloadManager.getContext();
        if (context != null) {
            try {
                Intent service = new Intent(context, SqlDownloadCacheService.class);
                context.bindService(service, this, Context.BIND_AUTO_CREATE);
                context.startService(service);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Runs on the CPU pool. It registers a callback that fills the caller's arrays, waits for
     * binding, then calls init on the service. On timeout the marker is notified directly, so the
     * caller is not left waiting, with the arrays left unfilled.
     */
    @Override
    public void restoreCache(final SparseArray<DownloadInfo> infos,
                             final SparseArray<List<DownloadChunk>> chunks,
                             final Marker marker) {
        DownloadManager.getCpuThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                registerCallback(new SqlCacheLoadCompleteCallback.Stub() {
                    @Override
                    public void onCacheLoaded(Map infoMap, Map chunkMap) {
                        CodecUtils.fillMap(infos, infoMap);
                        CodecUtils.fillMap(chunks, chunkMap);
                        ((CacheLoadCallback) marker).onCacheLoaded();
                        // Unregisters after one delivery by passing null, or clears the pending
                        // slot if still unbound.
                        registerCallback(null);
                    }
                });

                // 等待服务连接，最多 5 秒
                boolean timeout;
                try {
                    // await returns false when 5000 ms pass without a countdown; an interrupt or
                    // other throwable counts as no timeout, so init still runs if the service is
                    // bound.
                    timeout = !bindLatch.await(5000L,
                            TimeUnit.MILLISECONDS);
                } catch (Throwable throwable) {
                    timeout = false;
                }

                if (timeout) {
                    if (serviceTask != null) {
                        // Passing true interrupts the setup job if it is still running.
                        serviceTask.cancel(true);
                    }
                }
                try {

                    // After a timeout the service may still be unbound; init is then skipped.
                    if (remoteService != null) {
                        remoteService.init();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (timeout) {
                    if (marker != null) {
                        ((CacheLoadCallback) marker).onCacheLoaded();
                    }
                }
            }
        });
    }

    /**
     * Locks on this, the same monitor as the setup job, so storing the pending callback and the
     * job's read of it do not interleave.
     */
    public void registerCallback(SqlCacheLoadCompleteCallback callback) {
        synchronized (this) {
            if (remoteService != null) {
                try {
                    remoteService.registerLoadCallback(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                pendingCallback = callback;
            }
        }
    }

    @Override
    public boolean insertInfo(DownloadInfo downloadInfo) {
        try {
            return remoteService != null
                    && remoteService.insertInfo(downloadInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void insertChunk(DownloadChunk downloadChunk) {
        // Void writes like this one are silently lost while unbound.
        try {
            if (remoteService != null) {
                remoteService.insertChunk(downloadChunk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertChunks(int downloadId, List<DownloadChunk> chunks) {
        try {
            if (remoteService != null) {
                remoteService.insertChunks(downloadId, chunks);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean deleteInfo(int downloadId) {
        try {
            return remoteService != null
                    && remoteService.deleteInfo(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean deleteChunks(int downloadId) {
        try {
            return remoteService != null
                    && remoteService.deleteChunks(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public DownloadInfo queryInfo(int downloadId) {
        try {
            return remoteService != null ? remoteService
                    .queryInfo(downloadId) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadChunk> queryChunks(int downloadId) {
        try {
            return remoteService != null ? remoteService
                    .queryChunks(downloadId) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryAllInfos() {
        try {
            return remoteService != null ? remoteService
                    .queryAllInfos() : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void clearAll() {
        try {
            if (remoteService != null) {
                remoteService.clearAll();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connected = true;
        mainHandler.removeCallbacks(reconnectTask);

        try {
            final SqlDownloadCache iSqlDownloadCacheAidl;
            if (service == null) {
                iSqlDownloadCacheAidl = null;
            } else {
                // The descriptor must match the one the service's binder uses; a same-process
                // service yields its local object directly, otherwise Proxy2 wraps the binder for
                // IPC.
                IInterface iInterface = service
                        .queryLocalInterface("com.ss.android.socialbase.downloader.db.ISqlDownloadCacheAidl");
                if (iInterface != null && iInterface instanceof SqlDownloadCache) {
                    iSqlDownloadCacheAidl = (SqlDownloadCache) iInterface;
                } else {
                    iSqlDownloadCacheAidl = new SqlDownloadCache.Stub.Proxy2(service);
                }
            }
            remoteService = iSqlDownloadCacheAidl;
        } catch (Throwable e) {
        }

        serviceTask = DownloadManager.getCpuThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // Holds the lock on this throughout, including the finally block, so
                // registerCallback cannot run in between.
                synchronized (DownloadCacheClient.this) {
                    try {
                        if (pendingCallback != null && remoteService != null) {
                            remoteService.registerLoadCallback(pendingCallback);
                        }
                        // A return inside try still runs finally, so the latch is released and the
                        // death link attempted on every path.
                        return;
                    } catch (Throwable callbackException) {
                        // If handing over the pending callback fails, the proxy switches to the
                        // local SQLite store.
                        if (callbackListener != null) {
                            ((DownloadProxy.CallbackHolder) callbackListener).owner.delegate = new SqliteDownloadStore();
                            return;
                        }
                    } finally {
                        // Released before linkToDeath so restoreCache is not held up by it.
                        bindLatch.countDown();
                        try {
                            final IBinder finalService = service;
                            final IBinder.DeathRecipient linkRecipient =
                                    new IBinder.DeathRecipient() {
                                        @Override
                                        public void binderDied() {
                                            // Runs on a binder thread when the service process
                                            // dies.
                                            connected = false;
                                            boolean delay = false;
                                            // 兼容 8.0 以下
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                                if (!connected
                                                        && restartCount <= 5) {
                                                    // Example: first death at a current time of about
                                                    // 1.7e12 ms with lastRestartTime 0 passes the 15000
                                                    // ms check, and a rebind follows at about 1 s. A
                                                    // second death 10000 ms later fails the check, so
                                                    // the fallback is posted instead.
                                                    long now = System.currentTimeMillis();
                                                    if ((now - lastRestartTime) >= 15000) {
                                                        restartCount++;
                                                        lastRestartTime = now;
                                                        mainHandler.postDelayed(new CacheRebindTask(DownloadCacheClient.this), 1000);
                                                        delay = true;
                                                    }
                                                }
                                            }
                                            // Reached on Android O and later, or when the rebind
                                            // was throttled or the count exhausted.
                                            if (!delay
                                                    && callbackListener != null) {
                                                // 2 秒后若仍未连接则切换到数据库模式
                                                mainHandler.postDelayed(
                                                        reconnectTask,
                                                        2000);
                                            }
                                        }
                                    };
                            // Flags of 0 are what linkToDeath expects; if the binder is already
                            // dead it throws, and the exception is swallowed without attaching a
                            // recipient.
                            finalService.linkToDeath(linkRecipient, 0);
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        remoteService = null;
        connected = false;
    }

    @Override
    public void updateStatus(int downloadId, int chunkIndex, int oldStatus,
                             int newStatus) {
        try {
            if (remoteService != null) {
                remoteService.updateStatus(downloadId, chunkIndex, oldStatus,
                        newStatus);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChunkProgress(int downloadId, int chunkIndex, int oldStatus, long progress) {
        try {
            if (remoteService != null) {
                remoteService.updateChunkProgress(downloadId, chunkIndex, oldStatus, progress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DownloadInfo> queryInfosByUrl(String url) {
        try {
            return remoteService != null ? remoteService
                    .queryInfosByUrl(url) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryInfosByName(String name) {
        try {
            return remoteService != null ? remoteService
                    .queryInfosByName(name) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryInfosByTag(String tag) {
        try {
            return remoteService != null ? remoteService
                    .queryInfosByTag(tag) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryInfosByPath(String path) {
        try {
            return remoteService != null ? remoteService
                    .queryInfosByPath(path) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void updateChunkBytes(int downloadId, int chunkId, long byteCount) {
        try {
            if (remoteService != null) {
                remoteService.updateChunkBytes(downloadId, chunkId, byteCount);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChunks(int downloadId, List<DownloadChunk> chunks) {
        try {
            if (remoteService != null) {
                remoteService.updateChunks(downloadId, chunks);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List getChunkInfos(int downloadId) {
        return null;
    }

    @Override
    public Map<Long, Segment2> getChunkMap(int downloadId) {
        return null;
    }

    @Override
    public boolean saveChunkMap(int downloadId, Map<Long, Segment2> chunks) {
        return false;
    }

    @Override
    public void clearChunks(int downloadId) {

    }

    @Override
    public DownloadInfo queryInfoAt(int downloadId, long sum) {
        try {
            return remoteService != null ? remoteService.queryInfoAt(downloadId,
                    sum)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void updateInfo(DownloadInfo downloadInfo) {
        try {
            if (remoteService != null) {
                remoteService.updateInfo(downloadInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChunk(DownloadChunk downloadChunk) {
        try {
            if (remoteService != null) {
                remoteService.updateChunk(downloadChunk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteChunk(int downloadId) {
        try {
            if (remoteService != null) {
                remoteService.deleteChunk(downloadId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasPendingLoad() {
        try {
            return remoteService != null
                    && remoteService.hasPendingLoad();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        try {
            return remoteService != null
                    && remoteService.isEmpty();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public DownloadInfo queryInfoByStatus(int status) {
        try {
            return remoteService != null ? remoteService.queryInfoByStatus(
                    status)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryInfoByGroup(int group) {
        try {
            return remoteService != null ? remoteService.queryInfoByGroup(group)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryInfoByGroupId(int groupId) {
        try {
            return remoteService != null ? remoteService.queryInfoByGroupId(groupId)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryInfoByPair(int lockServerType, int id) {
        try {
            return remoteService != null ? remoteService.queryInfoByPair(lockServerType, id)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryInfoByTime(int downloadId, long minTime) {
        try {
            return remoteService != null ? remoteService.queryInfoByTime(downloadId,
                    minTime)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryInfoByOffset(int downloadId, long offset) {
        try {
            return remoteService != null ? remoteService.queryInfoByOffset(downloadId,
                    offset)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryInfoBySize(int downloadId, long size) {
        try {
            return remoteService != null ? remoteService.queryInfoBySize(downloadId,
                    size)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryInfoByKeys(int downloadId, long minTime, String url, String path) {
        try {
            return remoteService != null ? remoteService.queryInfoByKeys(downloadId,
                    minTime, url, path)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryInfoByFlag(int free) {
        try {
            return remoteService != null ? remoteService.queryInfoByFlag(free)
                    : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

}
