/*
 * Runs a periodic report check on the shared background handler. scheduleReport creates one shared
 * task with a 30-second delay and posts it after 1 second. Each run reads the device parameters.
 * If ReportChecker approves them, the task reposts itself after its delay; otherwise, it passes
 * them to CrashRecordStore.saveCrash with an empty array and does not reschedule.
 */
package scheduler.tasks;

import android.content.Context;
import android.os.Handler;

import npth.AppEnvironment;
import npth.CrashEventListener;
import npth.queue.PendingQueues;
import npth.crash.store.CrashRecordStore;
import npth.crash.store.DefaultThreadHolder;
import npth.crash.store.ReportChecker;
import npth.crash.store.SafeHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;

/**
 * 上报任务
 */
public class ReportTask extends HandlerTask{

    public static ReportTask instance;

    public ReportTask(Handler handler, long interval, long delayMillis) {
        super(handler, interval, delayMillis);
    }

    /**
     * 触发上报事件
     */
    public static void scheduleReport() {
        SafeHandler handler = DefaultThreadHolder.getInstance();
        // Created once, bound to the same holder handler that scheduleReport posts to. Later calls
        // reuse it.
        if(instance == null){
            Context context = AppEnvironment.context;
            //实例化任务, 重新安排的间隔为 30 秒
            instance =new ReportTask(DefaultThreadHolder.getInstance().handler, 0, 30000);
        }
        // Repeated calls post the same instance again. run removes the other pending copies, so
        // only one chain goes on.
        handler.postDelayed(instance, 1000);
    }

    @Override
    public void run() {
        // Drops any other pending posts of this task, so duplicate schedules collapse into one
        // run.
        DefaultThreadHolder.getInstance().handler.removeCallbacks(this);
        Map<String, Object> data = null;
        try {
            //上报 前 获取一下
            data = AppEnvironment.getDeviceSource().getParams();
        } catch (Throwable ignored) {}
        //获取到了 上报的 参数
        try {
            //判断是否 支持 上报
            if (data != null && ReportChecker.shouldReport(data)) {
                // The shared instance waits 30000 ms before its next run. A delay of zero reposts
                // at once.
                if(delayMillis > 0){
                    handler.postDelayed(this, delayMillis);
                }else {
                    handler.post(this);
                }
            } else {
                //否则 交给 存储 处理
                CrashRecordStore store = CrashRecordStore.getInstance();
                ConcurrentLinkedQueue<CrashEventListener> queue = PendingQueues.listeners;
                // data is null here when getParams threw. Nothing reposts after this branch, so
                // the loop ends.
                store.saveCrash(data, new JSONArray());
            }
        } catch (Throwable ignored) { }
    }
}
