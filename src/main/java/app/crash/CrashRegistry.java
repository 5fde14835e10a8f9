package app.crash;

import com.bytedance.crash.ICrashFilter;
import com.bytedance.crash.IOOMCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The callbacks the host registers with the crash SDK.
 */
public final class CrashRegistry {
    public static final CallbackStore callbackStore = new CallbackStore();

    private CrashRegistry() {
    }

    public static final class CallbackStore {
        /** Told of each out-of-memory crash. */
        public final List<IOOMCallback> oomCallbacks = new CopyOnWriteArrayList<>();
        /** Decides whether a Java crash is reported; null reports all. */
        public volatile ICrashFilter crashFilter;

        public ICrashFilter getCrashFilter() {
            return crashFilter;
        }
    }
}
