package downloader.notification;

/**
 * 下载通知栏记录
 */
public abstract class NotificationItem2 {
}
