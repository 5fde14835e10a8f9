package download.service;

import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

import app.download.task.DownloadTask;

/**
 * 服务生命周期与事件处理接口。
 *
 * @param <T> 具体的 {@link DownloadService} 类型
 */
public interface ServiceHandler<T extends DownloadService> {
    /**
     * T is bound to DownloadService, so a handler is typed to one service. onStartCommand returns
     * void here, so it cannot pick the restart mode itself.
     */
    void onCreate();

    IBinder onBind(Intent intent);

    void onDestroy();

    void onStartCommand(Intent intent, int flags, int startId);

    /**
     * 接收一个服务事件。
     *
     * @param event 服务事件实例
     */
    void onEvent(ServiceEvent event);

    /**
     * 注册下载任务的监听器。
     *
     * @param listener 下载任务监听器
     */
    void addListener(DownloadTask listener);

    /**
     * 停止指定 downloadId 对应的任务。
     *
     * @param downloadId 任务唯一标识
     */
    void stopTask(int downloadId);

    /**
     * 取消任务监听。
     *
     * @param listener 下载任务监听器
     */
    void removeListener(DownloadTask listener);
}
