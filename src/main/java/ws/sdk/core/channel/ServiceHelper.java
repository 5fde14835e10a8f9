package ws.sdk.core.channel;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Holds the worker thread on which the client service handles channel intents, one per process.
 */
public class ServiceHelper {
    private static volatile ServiceHelper instance;

    public final Handler workerHandler;

    private ServiceHelper() {
        HandlerThread thread = new HandlerThread("WsClientWorker");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    public static ServiceHelper getInstance() {
        if (instance == null) {
            synchronized (ServiceHelper.class) {
                if (instance == null) {
                    instance = new ServiceHelper();
                }
            }
        }
        return instance;
    }
}
