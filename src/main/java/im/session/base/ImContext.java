package im.session.base;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bytedance.im.core.metric.NetChangeReceiver;
import im.order.ReportConfig;

import im.link.LinkLog;
import app.hybrid.monitor.util.CommonUtils;
import app.im.ImClientBridge;
import app.im.model.ConversationManager;

/**
 * Process-wide holder of the IM state: the application context the IM layer runs in and the
 * current session (null while nobody is signed in to IM).
 */
public class ImContext {
    private static final ImContext INSTANCE = new ImContext();

    public Context context;

    public volatile ImSession session;

    /**
     * The IM settings; the defaults until whoever sets up IM puts its own here.
     */
    public volatile ImConfig config = new ImConfig();

    /**
     * What the host app tells the IM layer about itself (the signed-in uid, whether metrics are
     * off); null until whoever sets up IM puts one here.
     */
    public volatile ImBridge bridge;

    /**
     * The host's client bridge the request managers send through (ws or http); null until whoever
     * sets up IM puts one here.
     */
    public volatile ImConversationBase wsClient;

    /**
     * Rewrites received messages (its hook) and hands new ones to the host.
     */
    public final MessageDispatcher dispatcher = new MessageDispatcher();

    /**
     * Tells the host about recalled messages.
     */
    public final RecallDispatcher recallDispatcher = new RecallDispatcher();

    public final ImListeners listeners = new ImListeners();

    /**
     * Wall-clock time of the last onWsFailDetected(), 0 while ws never failed.
     */
    public volatile long wsFailDetectedTime;

    /**
     * The signed-in user the IM link works for; null while nobody is signed in.
     */
    public volatile Long account;

    /**
     * Whether the link was started on the current ws connection; a failed or unknown connection
     * clears it, so the next connection starts it again.
     */
    public volatile boolean linkReady;

    /** The state of the first sync of each inbox (InitHandler). */
    public final ConvSync convSync = new ConvSync();

    /** Set once a first sync of this process completed and its range was stored (RangeStore). */
    public volatile boolean initDone;

    private ImContext() {
    }

    private volatile boolean initialized;

    /**
     * Sets IM up for the signed-in user: the app context, the host's client bridge the requests
     * go through, and the session and account of that user.
     */
    public synchronized void start() {
        ImClientBridge client = new ImClientBridge();
        context = CommonUtils.getAppContext();
        wsClient = client;
        long uid = client.getCreatedTime();
        session = new ImSession(uid);
        account = uid;
        // the app's side: the signed-in user; metrics on; no message index switch (indexing off)
        bridge = new ImBridge() {
            @Override
            public long getUid() {
                Long signedIn = account;
                return signedIn == null ? 0L : signedIn;
            }

            @Override
            public boolean isReportDisabled() {
                return false;
            }

            @Override
            public MsgIndexSwitch getAttachment() {
                return null;
            }
        };
        initialized = true;
        if (netChangeReceiver == null) {
            // reconnects the link when the data network comes back
            ReportConfig.appContext = context;
            ReportConfig.lastConnected = ReportConfig.isDataNetworkConnected(context);
            netChangeReceiver = new NetChangeReceiver();
            context.registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private NetChangeReceiver netChangeReceiver;

    /** Whether start ran and release has not run since. */
    public boolean isInitialized() {
        return initialized;
    }

    /** The user signed out: the session, account and client bridge are dropped and the link reset. */
    public synchronized void release() {
        initialized = false;
        linkReady = false;
        session = null;
        account = null;
        wsClient = null;
    }

    /**
     * Starts the IM link on a new ws connection (reason says why): the stored conversations are
     * loaded and handed to the conversation observers.
     */
    public void startLink(int reason) {
        LinkLog.logInfo("ImContext startLink, reason:" + reason);
        ConversationManager.getInstance().asyncLoadConversations(false);
        // an inbox whose first sync has not completed for this user runs it, from the page it reached
        im.link.ConfigProvider provider = im.link.ConfigProvider.getInstance();
        for (int inboxType : config.configIntArray) {
            if (!im.link.ConfigProvider.store.prefs.getBoolean(provider.buildKey(inboxType, "im_init"), false)) {
                app.conversation.sync.InitHandler init = new app.conversation.sync.InitHandler(inboxType);
                init.initStartTime = android.os.SystemClock.uptimeMillis();
                init.sendInitRequest(im.link.ConfigProvider.store.prefs.getLong(provider.buildKey(inboxType, "im_init_page_cursor"), 0L));
            }
        }
    }

    /** The ws connection failed or is unknown: the next connection starts the link again. */
    public void resetLink() {
        linkReady = false;
    }

    public static ImContext getInstance() {
        return INSTANCE;
    }

    public ImSession getSession() {
        return session;
    }

    public ImConfig getConfig() {
        return config;
    }

    /**
     * The same settings as getConfig().
     */
    public ImConfig getImConfig() {
        return config;
    }

    /**
     * The same settings as getConfig().
     */
    public ImConfig getOptions() {
        return config;
    }

    public ImBridge getBridge() {
        return bridge;
    }

    /**
     * The client bridge the requests go through (wsClient); null until IM is set up.
     */
    public ImConversationBase getClient() {
        return wsClient;
    }

    /**
     * A request manager counted ImConfig.requestConfig.wsFailThreshold ws failures in a row and
     * sends by http for a while; the time is kept in wsFailDetectedTime.
     */
    public void onWsFailDetected() {
        wsFailDetectedTime = System.currentTimeMillis();
        LinkLog.logWarn("ImContext onWsFailDetected, ws fail threshold reached, requests go by http");
    }

    /**
     * The IM layer's settings, as getConfig()/getImConfig() hand them out. A fresh instance holds
     * the defaults.
     */
    public static class ImConfig {
        /**
         * The inboxes the IM layer keeps conversations for; the default inbox is 0. Callers get
         * this array itself (ImUtils.getConfigIntArray), not a copy.
         */
        public int[] configIntArray = new int[]{0};

        /**
         * Non-zero: the first sync asks for the next page as soon as a page arrives, saving pages side by
         * side; 0 (the default): the next page is asked for once the page is saved.
         */
        public int initConvListPullAsyncEnable;

        /**
         * Whether IM monitor events are sampled at all (ImDatabaseDao.shouldSampleMonitor); off by
         * default.
         */
        public boolean enableMonitor;

        /**
         * When set, a message whose ext holds s:do_not_update_last_msg = "true" does not become the
         * conversation's last message (it goes to LastMessageSkipHandler); off by default, so every
         * message with server status 0 does.
         */
        public boolean checkDoNotUpdateLastMsg;

        /**
         * The ws fallback settings of the request managers; the defaults turn the fallback off.
         */
        public RequestConfig requestConfig = new RequestConfig();

        public DebugConfig debugConfig = new DebugConfig();

        public SdkOptions sdkOptions = new SdkOptions();

        /**
         * Inbox types whose responses the request managers accept without a matching pending
         * request; null for none.
         */
        public int[] inboxTypes;

        /**
         * Scheme and host the http fallback sends to (the cmd's API path is appended); while it is
         * empty, requests that fall back to http fail with -1019.
         */
        public String httpHost;

        /**
         * How many sent messages SendMsgCache keeps by uuid; 0 or less keeps 20.
         */
        public int sendMsgCacheSize;

        /**
         * When set, MsgIndexBuilder reads each batch of stored messages through
         * ConversationCoreWriter.readMessages instead of row by row.
         */
        public boolean batchReadCursor;

        /**
         * The host's log of the IM layer's own messages; null: they go to LinkLog.
         */
        public Logger logger;

        public Logger getLogger() {
            return logger;
        }

        public interface Logger {
            void log(String message);
        }

        public static class DebugConfig {
            /**
             * When set, each request's first send is registered with the ws client's cmd log.
             */
            public boolean logCmdUsage;
        }

        public static class SdkOptions {
            /**
             * When set, request-trace state errors are thrown instead of only logged.
             */
            public boolean enableCrash;
        }
    }
}
