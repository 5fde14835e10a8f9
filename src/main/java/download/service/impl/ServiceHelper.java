/*
 * Sets KeepAliveService's running state according to flag 262144. onStartCommand and the retry
 * path mark it running only when the flag is clear, then flush pending tasks. onDestroy marks it
 * running and clears delayedCheckPosted only when the flag is set.
 */
package download.service.impl;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

import app.util.device.AppUtils;
import download.log.DebugLog;
import download.service.DownloadManager;
import download.service.KeepAliveService;

import java.util.concurrent.ExecutorService;

public class ServiceHelper extends KeepAliveService {

   @Override
   public void onDestroy() {
      if(AppUtils.hasFlag(262144)) {
         this.isRunning = true;
         this.delayedCheckPosted = false;
         DebugLog.trace();
      }

   }

   @Override
   public void onStartCommand(Intent intent, int flags, int startId) {
      DebugLog.trace();
      if(!AppUtils.hasFlag(262144)) {
         this.isRunning = true;
      }

      this.flushPendingTasks();
   }

   @Override
   public void bindService(Context context, ServiceConnection conn) {
      try {
         context.startService(new Intent(context, DownloadService.class));
      } catch (Throwable e) {
         // the service could not be started, so the work continues on a worker thread
         this.onDestroy();
         ExecutorService cpuThreadPool = DownloadManager.getCpuThreadPool();
         if(cpuThreadPool != null) {
            cpuThreadPool.execute(new ServiceRetryTask(this));
         }
      }
   }
}
