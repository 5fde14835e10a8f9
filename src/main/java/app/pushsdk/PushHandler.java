/*
 * A lazily created singleton that runs tasks on one background HandlerThread named
 * "PushThreadHandler". Runnables are posted to that thread's looper through a WeakHandler.
 * handleMsg is empty, so only posted Runnables do any work.
 */
package app.pushsdk;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

public class PushHandler implements WeakHandler.IHandler {
    public static PushHandler instance;
    public final WeakHandler handler;

    public static HandlerThread handlerThread;

    public PushHandler() {
        // The thread is static and is started only by the first construction, and later instances
        // reuse its looper.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("PushThreadHandler");
            handlerThread.start();
        }

        this.handler = new WeakHandler(handlerThread.getLooper(), this);
    }

    public static PushHandler getInstance() {
        if (instance == null) {
            synchronized (PushHandler.class) {
                if (instance == null) {
                    instance = new PushHandler();
                }
            }
        }

        return instance;
    }

    public Looper getLooper() {
        return handlerThread.getLooper();
    }

    public void postTask(Runnable runnable, long delay) {
        // A zero or negative delay posts the task to run as soon as possible, and any other delay
        // schedules it that many milliseconds later.
        if (delay <= 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, delay);
        }

    }


    @Override
    public void handleMsg(Message msg) {

    }
}
