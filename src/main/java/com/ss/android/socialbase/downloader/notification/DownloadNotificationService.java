/*
 * Runs an Android Service that posts download notifications, limits how often they reach the
 * NotificationManager, and lets up to two of them hold a foreground slot. postNotification merges
 * updates per id: it shows one at once when the time window has passed, or else stores it in
 * pendingNotifications and schedules a delayed task on notifyThread that shows the latest one for
 * that id. showNotification may claim the primary or secondary foreground slot before calling
 * notify, and cancelNotification releases a slot. Slot ids, timing and flags are static fields,
 * and onCreate loads them from DownloadSetting and starts the notifier thread.
 */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import download.service.DownloadController2;
import download.service.DownloadManager;
import download.service.DownloadStateManager;
import download.setting.DownloadSetting;
import app.download.ipc.CodecUtils;
import app.download.watchdog.DeferredPoster;
import downloader.notification.NotificationItem2;
import downloader.notification.DownloadNotificationManager;
import lib.download.core.engine.impl.notification.NotificationRunnable;

public class DownloadNotificationService extends Service {
    /**
     * Background poster for delayed notifications and intent actions; it is created and started in
     * onCreate and quit and nulled in onDestroy.
     */
    public DeferredPoster notifyThread;
    /**
     * Time at or after which the next notification may be shown; postNotification moves it forward
     * when it schedules a delay.
     */
    public static volatile long lastNotifyTime;
    public static volatile long nextNotifyTime;
    public static boolean notifyTooFast;
    public static final String TAG = DownloadNotificationService.class.getSimpleName();
    /**
     * Slot value -1 means the slot is disabled, 0 means it is free, and any other value is the
     * notification id holding it; onCreate turns -1 into 0 according to the foreground mode
     * setting.
     */
    public static int foregroundNotifyId = -1;
    public static int secondaryForegroundNotifyId = -1;
    public static boolean notifyEnabled = true;
    /**
     * When true, only notifications with the ongoing flag (FLAG_ONGOING_EVENT, value 2) may hold a
     * foreground slot.
     */
    public static boolean nonGoingForeground = false;
    /**
     * Minimum gap in milliseconds between shown notifications; onCreate keeps it within 0 to 1200.
     */
    public static long notificationTimeWindow = 1000L;
    /**
     * Latest not-yet-shown notification for each id that has a delayed post pending; every access
     * synchronizes on this map.
     */
    public final SparseArray<Notification> pendingNotifications = new SparseArray<>(2);

    /**
     * Cancels the notification for id, and if id holds a foreground slot, first frees the slot and
     * asks the id's download policy to stop foreground.
     */
    public void cancelNotification(NotificationManager nm, int id) {
        if (foregroundNotifyId != id && secondaryForegroundNotifyId != id) {
            try {
                nm.cancel(id);
            } catch (Throwable th) {
            }
        } else {
            // The slot is set to 0, not -1, so showNotification can give it to another id later.
            if (foregroundNotifyId == id) {
                foregroundNotifyId = 0;
            } else {
                secondaryForegroundNotifyId = 0;
            }
            try {
                DownloadController2 downloadController = DownloadStateManager.getInstance().getDownloadPolicy(id);
                // An uninitialized policy turns off notifyEnabled for the whole service, and from
                // then on showNotification gives no id a foreground slot.
                if (!downloadController.isInitialized()) {
                    notifyEnabled = false;
                }
                downloadController.stopForeground(false, true);
            } catch (Throwable th3) {
            }
            try {
                nm.cancel(id);
            } catch (Throwable th4) {
            }
            if (!notifyEnabled) {
                return;
            }
            try {
                DownloadNotificationManager notificationManager = DownloadNotificationManager.getInstance();
                SparseArray<NotificationItem2> iArray;
                synchronized (notificationManager.notificationItems) {
                    iArray = notificationManager.notificationItems;
                }
                if (iArray != null) {
                    // The loop body has no effect on any state.
                    for (int i = iArray.size() - 1; i >= 0; i--) {
                        if (iArray.valueAt(i) != null && id != 0 && foregroundNotifyId != 0) {
                            int secondaryId = secondaryForegroundNotifyId;
                        }
                    }
                }
            } catch (Throwable th5) {
            }
        }
    }

    // Shows the notification now, or after the rest of the time window (at most 20 seconds).
    public void postNotification(final NotificationManager nm, final int id, final Notification ntf) {
        // When a delayed post for this id is already pending, only its notification is replaced,
        // so that post shows the newest update and no second task is scheduled.
        synchronized (this.pendingNotifications) {
            final int index = this.pendingNotifications.indexOfKey(id);
            if (index < 0 || index >= this.pendingNotifications.size()) {
            } else {
                this.pendingNotifications.setValueAt(index, ntf);
                return;
            }
        }
        // Example: with a 1000 ms window and the last notification 300 ms ago, dt is 700; a
        // negative result means the window has passed, and the delay becomes 0.
        final long dt = notificationTimeWindow - (System.currentTimeMillis() - lastNotifyTime);
        long dt2 = dt;
        if (dt <= 0) {
            dt2 = 0L;
        }
        if (dt2 > 20000) {
            dt2 = 20000;
        }
        // Setting lastNotifyTime to the scheduled time makes the next call wait one more window
        // after this post, which spaces out bursts.
        lastNotifyTime = nextNotifyTime = System.currentTimeMillis() + dt2;
        if (dt2 <= 0) {
            showNotification(nm, id, ntf);
        } else if (this.notifyThread != null) {
            synchronized (this.pendingNotifications) {
                this.pendingNotifications.put(id, ntf);
            }
            this.notifyThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Notification ntf2;
                    synchronized (DownloadNotificationService.this.pendingNotifications) {
                        ntf2 = DownloadNotificationService.this.pendingNotifications.get(id);
                        DownloadNotificationService.this.pendingNotifications.remove(id);
                    }

                    if (ntf2 != null) {
                        DownloadNotificationService.this.showNotification(nm, id, ntf2);
                    }

                }
            }, dt2);
        }

    }

    /**
     * Works out whether this notification should claim a foreground slot, releases the slot when
     * an ongoing-only rule no longer holds, then always calls notify.
     */
    public void showNotification(NotificationManager nm, int id, Notification ntf) {
        boolean showForeground;
        boolean showForeground1 = false;
        // A slot is a candidate only if notifications are enabled, the id does not already hold a
        // slot, at least one slot is free, and the notification is ongoing when nonGoingForeground
        // is set; on Android O and later it also needs a channel id.
        if (notifyEnabled && foregroundNotifyId != id && secondaryForegroundNotifyId != id && (foregroundNotifyId == 0 || secondaryForegroundNotifyId == 0) && (!nonGoingForeground || (ntf.flags & 2) != 0)) {
            showForeground = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!TextUtils.isEmpty(ntf.getChannelId())) {
                    showForeground = true;
                } else {
                    showForeground = false;
                }
            }
        } else {
            showForeground = false;
        }
        if (showForeground) {
            try {
                boolean secondary;
                // Status 1 with a busy service sends the id to the secondary slot; otherwise it
                // goes to the primary slot, and only when that chosen slot is free.
                if (DownloadStateManager.getInstance().getStatus(id) == 1 && !DownloadManager.isServiceIdle()) {
                    secondary = true;
                } else {
                    secondary = false;
                }
                if ((!secondary && foregroundNotifyId == 0) || (secondary && secondaryForegroundNotifyId == 0)) {
                    showForeground1 = true;
                }
                if (showForeground1) {
                    DownloadController2 downloadPolicy = DownloadStateManager.getInstance().getDownloadPolicy(id);
                    // The slot is recorded, and updateNotification is called, only when the policy
                    // reports paused and not initialized.
                    if (downloadPolicy.isPaused() && !downloadPolicy.isInitialized()) {
                        if (secondary) {
                            int id2 = id;
                            secondaryForegroundNotifyId = id2;
                        } else {
                            int id3 = id;
                            foregroundNotifyId = id3;
                        }
                        downloadPolicy.updateNotification(id, ntf);
                    }
                }
            } catch (Throwable e) {
            }
        } else if ((foregroundNotifyId == id || secondaryForegroundNotifyId == id) && nonGoingForeground && (ntf.flags & 2) == 0) {
            // A slot holder whose notification lost the ongoing flag while nonGoingForeground is
            // set gives up its slot here.
            cancelNotification(nm, id);
        }
        try {
            long millis = System.currentTimeMillis();
            // lastNotifyTime only moves forward, so a later scheduled time set by postNotification
            // is kept.
            if (lastNotifyTime < millis) {
                lastNotifyTime = millis;
            }
            nm.notify(id, ntf);
        } catch (Throwable th) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (this.notifyThread == null) {
            this.notifyThread = new DeferredPoster("DownloaderNotifyThread");
            this.notifyThread.thread.start();
        }
        DownloadManager.setContext(this);
        DownloadSetting setting = DownloadSetting.defaultSetting;
        // Mode 1 enables the primary slot, 2 the secondary, 3 both; 0 leaves both at -1.
        int mode = setting.getInt("download_service_foreground", 0);
        if ((mode == 1 || mode == 3) && foregroundNotifyId == -1) {
            foregroundNotifyId = 0;
        }
        if ((mode == 2 || mode == 3) && secondaryForegroundNotifyId == -1) {
            secondaryForegroundNotifyId = 0;
        }
        nonGoingForeground = setting.getBoolean("non_going_notification_foreground", false);
        notifyTooFast = setting.getBoolean("notify_too_fast", true);

        final long time = setting.getLong("notification_time_window", 1000L);
        notificationTimeWindow = time;
        // Example: a stored window of 5000 or -1 falls back to 1000 ms.
        if (time < 0L || time > 1200L) {
            DownloadNotificationService.notificationTimeWindow = 1000L;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeferredPoster handler = this.notifyThread;
        if (handler != null) {
            try {
                handler.thread.quit();
            } catch (Throwable th) {
            }
            // With notifyThread null, onStartCommand posts no more actions.
            this.notifyThread = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && this.notifyThread != null) {
                final Intent param = intent;
                final String finalAction = action;
                // Each non-empty intent action is handed to NotificationRunnable on the notifier
                // thread, off the main thread.
                this.notifyThread.postDelayed(new NotificationRunnable(this, param, finalAction), 0L);
            }
        }
        // The system does not recreate the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service supports start commands only, not binding.
        return null;
    }
}
