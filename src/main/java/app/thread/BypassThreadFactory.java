/*
 * Names each new thread Apm_Log_Bypass_Store; the BypassStore argument is accepted but not kept.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;

public class BypassThreadFactory implements ThreadFactory {
    public BypassThreadFactory(BypassStore bypassStore) {

    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "Apm_Log_Bypass_Store");
    }
}
