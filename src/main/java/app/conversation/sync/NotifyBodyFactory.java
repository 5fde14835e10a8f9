package app.conversation.sync;

import com.bytedance.im.core.proto.IMCMD;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.im.request.RequestItem;

/**
 * Extra handlers for pushed notifies: the request managers ask each provider, in order, for a
 * handler of an incoming response's cmd; the first non-null one handles it.
 */
public final class NotifyBodyFactory {
    public static final NotifyBodyFactory INSTANCE = new NotifyBodyFactory();

    /**
     * Copy-on-write, so the managers can iterate it while providers are added.
     */
    public static final List<Provider> providers = new CopyOnWriteArrayList<>();

    private NotifyBodyFactory() {
    }

    public interface Provider {
        /**
         * The handler for a notify of this cmd, or null when this provider does not handle it.
         */
        RequestBase create(IMCMD cmd, RequestItem item);
    }
}
