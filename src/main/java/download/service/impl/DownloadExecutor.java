/*
 * Keeps a registry of DownloadRunnable workers keyed by download id in a static TaskManager and
 * runs them on thread pools from DownloadManager. putActiveTask wraps a DownloadTask in a worker,
 * registers it and hands it to a pool chosen from the task's executor_group extra. getTaskHandler
 * cancels and drops a worker, clearPending pauses and drops it, and registerHandler only drops it.
 * Every method here that touches tasks or putCount holds the lock on TaskManager.class, and
 * several call cleanUp first. removeQueuedRunnable separately pulls a not-yet-started future back
 * out of the chunk pool's queue.
 */
package download.service.impl;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.util.device.AppUtils;
import download.aidl.JsonBackedConfig;
import app.download.sdk.engine.core.runner.DownloadRunnable;
import app.download.watchdog.TaskManager;
import download.service.DownloadManager;
import download.setting.DownloadSetting;
import app.download.state2.RunStatus;
import app.download.task.DownloadTask;
import app.download.ipc.CodecUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadExecutor extends DownloadTaskManager {
   /**
    * Static, so all instances share it and each constructor call replaces it; methods copy it to a
    * local first, and several return early when it is null.
    */
   public static TaskManager taskManager;

   // Takes the first of the given futures that is still waiting in the chunk pool's queue out of it.
   public static Runnable removeQueuedRunnable(List<Future> queue) {
      if(queue.isEmpty()) {
         return null;
      } else {
         try {
            ExecutorService exec = DownloadManager.getChunkThreadPool();
            // Only a ThreadPoolExecutor exposes its work queue, so any other pool type yields
            // null.
            if(!(exec instanceof ThreadPoolExecutor)) {
               return null;
            }

            Queue q = ((ThreadPoolExecutor)exec).getQueue();
            if(q == null || q.isEmpty()) {
               return null;
            }

            Iterator<Future> r = queue.iterator();
            Runnable runnable;

            do {
               if(!r.hasNext()) {
                  return null;
               }

               Future f = r.next();
               // A future is taken only if it is also a Runnable and q.remove succeeds, meaning it
               // was still queued and the pool will no longer run it; the loop stops at the first
               // such one.
               if(f instanceof Runnable && q.remove(f)) {
                  runnable = (Runnable)f;
                  break;
               }
            } while(true);

            // The taken future is also removed from the caller's list, so that list changes in
            // place.
            queue.remove(runnable);
            return runnable;
         } catch (final Throwable q) {
            q.toString();
            return null;
         }
      }
   }

   public DownloadExecutor() {
      taskManager = new TaskManager();
   }

   /**
    * Marks the worker for id canceled, cancels its chunk downloader and connection task, clears
    * and releases it and takes it out of tasks, returning the removed worker; null when there is
    * none or no manager.
    */
   @Override
   public DownloadRunnable getTaskHandler(int id) {
      TaskManager mgr = taskManager;
      DownloadRunnable result = null;
      if(mgr == null) {
         return null;
      }

      synchronized(TaskManager.class) {
         mgr.cleanUp();
         DownloadRunnable task = mgr.tasks.get(id);
         if(task != null) {
            RunStatus status = task.runStatus = RunStatus.RUN_STATUS_CANCELED;
            if(task.chunkDownloader != null) {
               task.chunkDownloader.cancel();
            }

            if(task.connectionTask != null) {
               task.connectionTask.cancel();
            }

            // With neither worker present nothing else was cancelled, so resources are closed here
            // and the canceled status is written again after closeResources, so runStatus is
            // canceled when onStatusChanged runs.
            if(task.chunkDownloader == null && task.connectionTask == null) {
               task.closeResources();
               task.runStatus = status;
               task.onStatusChanged();
            }

            task.clear();
            mgr.releaseTask(task);
            mgr.tasks.remove(id);
            result = task;
         }

         return result;
      }
   }

   /**
    * Pauses rather than cancels the worker, then releases it and removes it from tasks; an unknown
    * id or missing manager does nothing.
    */
   @Override
   public void clearPending(int id) {
      TaskManager mgr = taskManager;
      if(mgr != null) {
         synchronized(TaskManager.class) {
            mgr.cleanUp();
            DownloadRunnable task = mgr.tasks.get(id);
            if(task != null) {
               task.pause();
               mgr.releaseTask(task);
               mgr.tasks.remove(id);
            }
         }
      }
   }

   /**
    * Builds a new worker on each call and stores it under its download id, so a later call for the
    * same id takes that key over.
    */
   @Override
   public void putActiveTask(final int id, final DownloadTask task) {
      DownloadRunnable work = new DownloadRunnable(task, handler);
      TaskManager mgr = taskManager;
      work.enqueueTime = System.currentTimeMillis();
      work.progressTracker.reset();
      synchronized(TaskManager.class) {
         // Example: after 500 increments putCount is 500, so the next call runs cleanUp and sets
         // it to 0 rather than 501.
         int count = mgr.putCount;
         // every 500 additions the finished tasks are cleaned up
         if(count >= 500) {
            mgr.cleanUp();
            mgr.putCount = 0;
         } else {
            mgr.putCount = count + 1;
         }

         mgr.tasks.put(work.getDownloadId(), work);
      }

      DownloadTask info = work.downloadTask;

      try {
         ExecutorService executor = DownloadManager.getCpuThreadPool();
         int ext;
         if(info != null) {
            if(info.downloadInfo != null) {
               // Plugin downloads are put in group 3 while divide_plugin is 1, which is also its
               // value when unset.
               if("mime_type_plg".equals(info.downloadInfo.mimeType) && 1 == DownloadSetting.defaultSetting.getInt("divide_plugin", 1)) {
                  info.downloadInfo.putExtra("executor_group", 3);
               }

               DownloadInfo groupInfo = info.downloadInfo;
               groupInfo.initExtraJson();
               // Group defaults to 2, which keeps the CPU pool; 3 picks the secondary pool and 4
               // the extra pool, each falling back to the CPU pool when null.
               ext = groupInfo.extraJson.optInt("executor_group", 2);
               if(ext == 3) {
                  if(DownloadManager.secondaryThreadPool != null) {
                     executor = DownloadManager.secondaryThreadPool;
                  } else {
                     executor = DownloadManager.getCpuThreadPool();
                  }
               } else if(ext == 4) {
                  if(DownloadManager.extraThreadPool != null) {
                     executor = DownloadManager.extraThreadPool;
                  } else {
                     executor = DownloadManager.getCpuThreadPool();
                  }
               }
            }
         }

         if(executor != null) {
            DownloadSetting setting = DownloadSetting.getByTaskId(work.getDownloadId());
            // submit stores a Future in work.future, while execute leaves that field as it was.
            if(setting.getBoolean("pause_with_interrupt", false)) {
               work.future = executor.submit(work);
            } else {
               executor.execute(work);
            }
         } else {
            // No pool at all is reported as error 1003 with the task's current status, or 0
            // without a DownloadInfo, and the worker is not run.
            JsonBackedConfig err2 = info.errorCallback;
            DownloadInfo tm2 = info.downloadInfo;
            BaseException bex = new BaseException(1003, "execute failed cpu thread executor service is null");
            DownloadInfo baseEx1 = info.downloadInfo;
            if(baseEx1 != null) {
               ext = baseEx1.getStatus();
            } else {
               ext = 0;
            }

            AppUtils.reportDownloadEvent(err2, tm2, bex, ext);
         }
      } catch (Exception e) {
         if(info != null) {
            JsonBackedConfig callback = info.errorCallback;
            DownloadInfo downloadInfo = info.downloadInfo;
            BaseException exception = new BaseException(1003, CodecUtils.getErrorMessage(e, "DownloadThreadPoolExecute"));
            DownloadInfo statusInfo = info.downloadInfo;
            int ext1;
            if(statusInfo != null) {
               ext1 = statusInfo.getStatus();
            } else {
               ext1 = 0;
            }

            AppUtils.reportDownloadEvent(callback, downloadInfo, exception, ext1);
         }

         e.printStackTrace();
      } catch (OutOfMemoryError oom) {
         if(info != null) {
            JsonBackedConfig ext2 = info.errorCallback;
            DownloadInfo err = info.downloadInfo;
            BaseException baseEx = new BaseException(1003, "execute OOM");
            DownloadInfo ex1 = info.downloadInfo;
            int timeout;
            if(ex1 != null) {
               timeout = ex1.getStatus();
            } else {
               timeout = 0;
            }

            AppUtils.reportDownloadEvent(ext2, err, baseEx, timeout);
         }

         oom.printStackTrace();
      }

   }

   /**
    * Returns a fresh list, built after cleanUp, of each stored worker's download id as read from
    * the worker rather than the key.
    */
   @Override
   public List<Integer> getActiveTaskIds() {
      TaskManager mgr = taskManager;
      synchronized(TaskManager.class) {
         mgr.cleanUp();
         ArrayList<Integer> tasks = new ArrayList<>();

         for(int i = 0; i < mgr.tasks.size(); ++i) {
            int key = mgr.tasks.keyAt(i);
            DownloadRunnable t = mgr.tasks.get(key);
            if(t != null) {
               tasks.add(Integer.valueOf(t.getDownloadId()));
            }
         }

         return tasks;
      }
   }

   /**
    * True only when the stored worker's alive flag is set and its DownloadInfo has a status
    * accepted by isValidErrorCode; the lock covers only the first check.
    */
   @Override
   public boolean isTaskRunning(int id) {
      TaskManager mgr = taskManager;
      if(mgr == null) {
         return false;
      } else {
         boolean running;
         synchronized(TaskManager.class) {
            if(mgr.tasks != null && mgr.tasks.size() > 0) {
               DownloadRunnable task = mgr.tasks.get(id);
               running = task != null && task.alive.get();
            } else {
               running = false;
            }
         }

         if(!running) {
            return false;
         } else {
            DownloadInfo info = this.getDownloadInfo(id);
            if(info == null) {
               return false;
            } else if(!AppUtils.isValidErrorCode(info.getStatus())) {
               // A live worker whose status fails the check is paused and dropped through
               // clearPending before false is returned.
               this.clearPending(id);
               return false;
            } else {
               return true;
            }
         }
      }
   }

   /**
    * Removes this runnable from tasks without pausing or cancelling it. With flag 524288 set only
    * the entry holding this very runnable goes; otherwise the entry under its download id goes,
    * whichever worker is stored there. Errors are ignored.
    */
   @Override
   public void registerHandler(DownloadRunnable newHandler) {
      TaskManager mgr = taskManager;
      if(mgr != null) {
         synchronized(TaskManager.class) {
            try {
               if(AppUtils.hasFlag(524288)) {
                  int index = mgr.tasks.indexOfValue(newHandler);
                  if(index >= 0) {
                     mgr.tasks.removeAt(index);
                  }
               } else {
                  mgr.tasks.remove(newHandler.getDownloadId());
               }
            } catch (Throwable e) {
               ;
            }
         }
      }
   }
}
