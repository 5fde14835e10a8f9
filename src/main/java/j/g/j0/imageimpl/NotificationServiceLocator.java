/*
 * Process-wide holder that builds one style provider and one download service the first time each
 * is asked for. getInstance locks on the class and both getters lock on the instance, each with
 * double-checked locking over volatile fields, so threads racing on the first call still share one
 * object.
 */
package j.g.j0.imageimpl;

import com.bytedance.notification.supporter.ImageDownloadService;

import j.g.j0.imageapi.DownloadService2;
import j.g.j0.imageapi.ImageCache;
import j.g.j0.imageapi.StyleProvider;

public class NotificationServiceLocator {
  /**
   * volatile lets threads on the unlocked fast path see a fully constructed object.
   */
  public static volatile NotificationServiceLocator instance;
  public volatile StyleProvider styleProvider;
  public volatile ImageCache imageCache;
  public volatile DownloadService2 downloadService;

  public static NotificationServiceLocator getInstance() {
    if (instance == null) {
      synchronized (NotificationServiceLocator.class) {
        // The second check stops a thread that waited for the lock from replacing an instance
        // another thread has just created.
        if (instance == null) {
          instance = new NotificationServiceLocator();
        }
      }
    }
    return instance;
  }

  public DownloadService2 getDownloadService() {
    if (this.downloadService == null) {
      synchronized (this) {
        if (this.downloadService == null) {
          this.downloadService = new ImageDownloadService();
        }
      }
    }
    return this.downloadService;
  }

  public StyleProvider getStyleProvider() {
    if (this.styleProvider == null) {
      synchronized (this) {
        if (this.styleProvider == null) {
          this.styleProvider = new NotificationStyle();
        }
      }
    }
    return this.styleProvider;
  }
}
