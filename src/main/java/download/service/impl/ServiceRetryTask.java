/*
 * Does on a worker thread what onStartCommand does without the trace: marks the service running
 * unless flag 262144 is set, then flushes its pending tasks.
 */
package download.service.impl;

import app.util.device.AppUtils;
import download.service.KeepAliveService;

public class ServiceRetryTask implements Runnable {

   public final ServiceHelper helper;

   public ServiceRetryTask(ServiceHelper helper) {
      this.helper = helper;
   }

   @Override
   public void run() {
      KeepAliveService service = this.helper;
      if(!AppUtils.hasFlag(262144)) {
         service.isRunning = true;
      }

      service.flushPendingTasks();
   }

}
