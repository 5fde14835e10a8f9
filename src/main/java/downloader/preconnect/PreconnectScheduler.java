/*
 * Runs once, when the class is first loaded. It reads two timeouts from the default
 * DownloadSetting, each defaulting to five minutes, then starts a dedicated HandlerThread and
 * exposes its Handler. The first task posted to that Handler lowers the thread to background
 * priority.
 */
package downloader.preconnect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import download.setting.DownloadSetting;

public class PreconnectScheduler {

    /**
     * 预连接结果的超时时间
     */
    public static long connectionOutdateTime;

    /**
     * 预连接记录的超时时间
     */
    public static long headInfoOutdateTime;

    public static final HandlerThread thread = new HandlerThread("Downloader-preconnecter");
    public static final Handler handler;

    static {
        DownloadSetting setting = DownloadSetting.defaultSetting;

        // 5 * 60 * 1000L is 300000 ms; the L keeps the product a long.
        connectionOutdateTime = setting.getLong("preconnect_connection_outdate_time", 5 * 60 * 1000L);
        headInfoOutdateTime = setting.getLong("preconnect_head_info_outdate_time", 5 * 60 * 1000L);
        PreconnectCache cache = PreconnectCache.InstanceHolder.instance;
        int maxCacheSize = setting.getInt("preconnect_max_cache_size", 3);

        // The thread must be started before getLooper, because a thread that is not running has no
        // Looper to hand to the Handler.
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Runnable runs on the handler thread, and setThreadPriority without a
                    // thread id applies to the caller, so only the preconnect thread is lowered.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable ignored) {
                }
            }
        });
    }
}
