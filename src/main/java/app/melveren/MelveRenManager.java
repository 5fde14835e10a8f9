package app.melveren;

import com.bytedance.retrofit2.client.Request;

import app.net.base.core.api.impl.event.dispatch.EventSender;
import app.net.model.Call;
import app.net.model.CallFactory;

import java.io.IOException;

/**
 * Chooses between the MelveRen network engine and OkHttp. The engine is not part of this build,
 * so requests go through OkHttp unless the engine has been switched on.
 */
public final class MelveRenManager {
    /** Set when the MelveRen engine is installed and may carry requests. */
    public static volatile boolean engineEnabled;

    private MelveRenManager() {
    }

    public static boolean shouldUseMelveRen() {
        return engineEnabled;
    }

    /**
     * The call factory of the MelveRen engine; without the engine every call fails with an
     * IOException.
     */
    public static final class RetryInterceptor implements CallFactory {
        public static volatile RetryInterceptor sInstance;

        public final EventSender eventSender;

        public RetryInterceptor(EventSender eventSender) {
            this.eventSender = eventSender;
        }

        @Override
        public Call newCall(Request request) throws IOException {
            throw new IOException("MelveRen engine is not available: " + (request != null ? request.getUrl() : null));
        }
    }
}
