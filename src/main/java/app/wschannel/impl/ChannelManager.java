package app.wschannel.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.ws.channel.core.client.socket.impl.sender.MessageSender;
import app.ws.channel.core.client.socket.impl.storage.ChannelStorage;
import app.ws.strategy.ChannelStrategy;
import app.ws.strategy.config.AppState;

import com.bytedance.common.utility.collection.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import net.AppInitParams;

import org.json.JSONObject;

/**
 * Owns one websocket connection: opens it on the addresses of the channel list with the connect
 * params as query, reconnects with back-off while not stopped, and hands frames and state changes
 * to the {@link ChannelClientBinder}. Everything runs on {@link #handler}'s thread.
 */
public class ChannelManager implements WeakHandler.IHandler {

    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_CLOSED = 3;
    public static final int STATE_CONNECTED = 4;
    public static final int STATE_RETRY_WAIT = 5;

    private static final int MSG_RETRY = 1;
    private static final int MSG_OPEN = 2;
    private static final int MSG_NETWORK = 3;
    private static final int MSG_APP_STATE = 5;
    private static final int MSG_PARAMS = 7;

    private static final long MAX_RETRY_DELAY_MS = 120_000L;

    /**
     * Settings of a manager.
     */
    public static class Config {
        public final Context context;
        /** Addresses tried when no channel list is given; may be null. */
        public final List<String> urls;
        /** Extra request headers; may be null. */
        public final Map<String, String> headers;
        public final ChannelStorage storage;
        public final ChannelStrategy strategy;

        public Config(Context context, List<String> urls, Map<String, String> headers,
                      ChannelStorage storage, ChannelStrategy strategy) {
            this.context = context;
            this.urls = urls;
            this.headers = headers;
            this.storage = storage;
            this.strategy = strategy;
        }
    }

    public final Config config;
    public final ChannelStrategy strategy;
    public final Handler handler;
    public final Map<String, Object> params = new HashMap<>();

    public ChannelClientBinder binder;
    public MessageSender sender;
    public volatile boolean stopped;

    private final OkHttpClient client;
    private volatile int state = STATE_IDLE;
    private final List<String> urls = new ArrayList<>();
    private int urlIndex;
    private int retryCount;
    private WebSocket webSocket;

    /**
     * @param client the client to open sockets with; null builds a plain one
     */
    public ChannelManager(Config config, OkHttpClient client) {
        this.config = config;
        this.strategy = config.strategy;
        this.client = client != null ? client
                : new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
        HandlerThread thread = new HandlerThread("ws-channel");
        thread.start();
        this.handler = new WeakHandler(thread.getLooper(), this);
        if (config.urls != null) {
            urls.addAll(config.urls);
        }
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_OPEN:
                stopped = false;
                setUrls(msg.obj);
                retryCount = 0;
                connect();
                break;
            case MSG_PARAMS:
                setUrls(msg.obj);
                if (!stopped) {
                    // New params take effect on a fresh connection.
                    disconnect();
                    stopped = false;
                    retryCount = 0;
                    connect();
                }
                break;
            case MSG_RETRY:
                if (!stopped && state != STATE_CONNECTED && state != STATE_CONNECTING) {
                    connect();
                }
                break;
            case MSG_NETWORK:
                boolean available = msg.obj instanceof Integer && (Integer) msg.obj != 0;
                if (available && !stopped && state != STATE_CONNECTED
                        && state != STATE_CONNECTING && !urls.isEmpty()) {
                    handler.removeMessages(MSG_RETRY);
                    retryCount = 0;
                    connect();
                }
                break;
            case MSG_APP_STATE:
                if (strategy != null) {
                    strategy.onAppStateChanged(Boolean.TRUE.equals(msg.obj)
                            ? AppState.STATE_FOREGROUND : AppState.STATE_BACKGROUND);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the socket and drops any queued reconnect. Does not set {@link #stopped}.
     */
    public void disconnect() {
        handler.removeMessages(MSG_RETRY);
        if (strategy != null) {
            strategy.stop();
        }
        if (sender != null) {
            sender.shutdown();
            sender = null;
        }
        if (webSocket != null) {
            webSocket.close(1000, "normal close");
            webSocket = null;
        }
        if (state != STATE_IDLE && state != STATE_CLOSED) {
            setState(STATE_CLOSED, null);
        }
    }

    /**
     * Called when a heartbeat went unanswered: the connection is dropped and opened again.
     */
    public void onHeartbeatTimeout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                disconnect();
                retryCount = 0;
                connect();
            }
        });
    }

    private void setUrls(Object obj) {
        if (!(obj instanceof List)) {
            return;
        }
        urls.clear();
        for (Object url : (List<?>) obj) {
            if (url != null) {
                urls.add(url.toString());
            }
        }
        urlIndex = 0;
        String last = config.storage != null ? config.storage.getLastUrl() : null;
        if (last != null && urls.contains(last)) {
            urlIndex = urls.indexOf(last);
        }
    }

    private void connect() {
        if (urls.isEmpty()) {
            return;
        }
        if (webSocket != null) {
            webSocket.cancel();
            webSocket = null;
        }
        final String url = buildUrl(urls.get(urlIndex % urls.size()));
        Request.Builder request = new Request.Builder().url(url);
        if (config.headers != null) {
            for (Map.Entry<String, String> header : config.headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        setState(STATE_CONNECTING, url);
        webSocket = client.newWebSocket(request.build(), new SocketListener(urls.get(urlIndex % urls.size())));
    }

    private String buildUrl(String base) {
        Uri.Builder builder = Uri.parse(base).buildUpon();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return builder.build().toString();
    }

    private void scheduleRetry() {
        if (stopped || urls.isEmpty()) {
            return;
        }
        urlIndex = (urlIndex + 1) % urls.size();
        long delay = Math.min(MAX_RETRY_DELAY_MS, 1000L << Math.min(retryCount, 7));
        retryCount++;
        setState(STATE_RETRY_WAIT, null);
        handler.sendEmptyMessageDelayed(MSG_RETRY, delay);
    }

    private void setState(int newState, String url) {
        state = newState;
        if (binder != null) {
            try {
                JSONObject json = new JSONObject();
                // as a ConnectionState value: idle 1 (unknown), connecting 2, failed 4, closed 8, connected 16
                json.put("state", 1 << newState);
                if (url != null) {
                    json.put("url", url);
                }
                binder.onConnection(json);
            } catch (Exception e) {
                // a state change is still applied when it cannot be reported
            }
        }
    }

    private class SocketListener extends WebSocketListener {
        private final String baseUrl;

        SocketListener(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public void onOpen(final WebSocket socket, final Response response) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (socket != webSocket) {
                        return;
                    }
                    retryCount = 0;
                    sender = new MessageSender(socket);
                    if (config.storage != null) {
                        config.storage.saveLastUrl(baseUrl);
                    }
                    setState(STATE_CONNECTED, baseUrl);
                    if (strategy != null) {
                        Map<String, String> headers = new HashMap<>();
                        for (String name : response.headers().names()) {
                            headers.put(name, response.header(name));
                        }
                        strategy.onHandshakeResponse(new AppInitParams(headers));
                        strategy.resume();
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (binder != null) {
                binder.onMessage(bytes.toByteArray());
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (binder != null) {
                binder.onMessage(ByteString.encodeUtf8(text).toByteArray());
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, reason);
        }

        @Override
        public void onClosed(final WebSocket socket, int code, String reason) {
            onLost(socket, STATE_CLOSED);
        }

        @Override
        public void onFailure(final WebSocket socket, Throwable t, Response response) {
            onLost(socket, STATE_FAILED);
        }

        private void onLost(final WebSocket socket, final int lostState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (socket != webSocket) {
                        return;
                    }
                    webSocket = null;
                    if (sender != null) {
                        sender.shutdown();
                        sender = null;
                    }
                    if (strategy != null) {
                        strategy.pause();
                    }
                    setState(lostState, null);
                    scheduleRetry();
                }
            });
        }
    }
}
