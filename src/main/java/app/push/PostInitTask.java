package app.push;

import app.pushsdk.AppContext;
import j.g.push.core.PushDispatcher;

public class PostInitTask implements Runnable {

    public PostInitTask(PushRuntime runtime) {
    }

    /**
     * Tells the push life listeners that the push setup is done, on the push thread.
     */
    @Override
    public void run() {
        PushDispatcher.getInstance().onInit(AppContext.application);
    }
}
