/*
 * Connects the player to a DRM proxy class that is loaded by reflection, cached in proxyClass and
 * invoked on proxyInstance. The proxy's outgoing requests arrive through DrmRequestHandler, which
 * fetches the URL over OkHttp and hands the result to TokenCallback. TokenCallback passes it back
 * to the proxy's processTokenComplete. The proxy's results come through DrmResultHandler, which
 * posts message 0 when a token is processed and message 1 with a PlayerError on failure.
 * WeakDrmHandler consumes those messages on its looper: on 0 it asks the proxy for a playable URL
 * and prepares the player, and on 1 it reports the error.
 */
package app.media.info;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import okhttp3.Request;

import org.json.JSONObject;

import app.player.VideoPlayer;

import app.player.util.PlayerError;

import j.t.g.network.OkHttpTransport;
import j.t.g.network.RequestTransport;
import j.t.g.network.ResponseCallback;

/**
 * DRM 代理类，通过反射调用 Intertrust DRM 代理
 *
 */
public class DrmProxy {
    /**
     * The reflected proxy object; each reflective call in this file is skipped while it is null.
     */
    public Object proxyInstance;
    /**
     * Resolved by whichever reflective call runs first and reused by all later ones.
     */
    public Class<?> proxyClass;
    public Object proxyTarget;
    public Object proxyExtra;
    /**
     * Receives message 0 after a token is processed and message 1 carrying a PlayerError; the
     * callbacks post to it without a null check, so it must be set before they run.
     */
    public Handler handler;
    /**
     * DrmRequestHandler casts this to OkHttpTransport, so another RequestTransport here makes
     * startTask throw ClassCastException.
     */
    public RequestTransport loader = new OkHttpTransport();

    public DrmCallback callback;

    /**
     * Has no methods; WeakDrmHandler casts the callback to VideoPlayer.DrmCallbackRef, so any
     * other implementation throws ClassCastException there.
     */
    public interface DrmCallback {

    }

    /**
     * Receives the response text or the error from the OkHttp call that DrmRequestHandler starts.
     */
    public class TokenCallback implements RequestTransport.Sink {

        @Override
        public void onResult(String s, PlayerError playerError) {
            if (playerError != null) {
                // An error whose message contains "Canceled", as after a cancel, is dropped
                // silently; any other error goes to the player as message 1.
                if (!playerError.message.contains("Canceled")) {
                    Message message = handler.obtainMessage(1, playerError);
                    handler.sendMessage(message);
                }
                return;
            }
            if (proxyInstance == null) {
                return;
            }
            try {
                if (proxyClass == null) {
                    proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
                }
                Method method = proxyClass.getDeclaredMethod("processTokenComplete", String.class);
                // Passes the response text to the proxy; a reflection failure is reported as
                // message 1 with code -1.
                method.invoke(proxyInstance, s);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -1, -1, e.getLocalizedMessage());
                handler.sendMessage(handler.obtainMessage(1, error));
            }
        }
    }

    /**
     * Dispatches by method name: startTask(url, headers, json) starts an asynchronous request,
     * cancel goes to the loader's cancel2, and other methods are ignored; null is returned in
     * every case.
     */
    public class DrmRequestHandler implements InvocationHandler {
        public DrmRequestHandler() {
        }

        @Override
        public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
            String url;
            String methodName = method.getName();
            if (methodName.equals("startTask")) {
                String str = "";
                if (objArr[0] != null) {
                    url = objArr[0].toString();
                } else {
                    url = str;
                }
                Map hashMap = null;
                if (objArr[1] != null) {
                    hashMap = (Map) objArr[1];
                }
                JSONObject jSONObject = objArr[2] != null ? (JSONObject) objArr[2] : null;
                RequestTransport loader = DrmProxy.this.loader;
                TokenCallback callback = new TokenCallback();
                OkHttpTransport okHttpTransport = (OkHttpTransport) loader;

                // ensureClient runs under a lock on OkHttpTransport.class, so concurrent startTask
                // calls are serialized before the static OkHttpTransport.client is used.
                synchronized (OkHttpTransport.class) {
                    okHttpTransport.ensureClient();
                }

                Request.Builder builder = new Request.Builder();
                builder.url(url);
                // Every header key and value must be a String, or the cast throws
                // ClassCastException.
                if (hashMap != null && hashMap.size() > 0) {
                    for (String headerName : (Set<String>) hashMap.keySet()) {
                        builder.addHeader(headerName, (String) hashMap.get(headerName));
                    }
                }
                // The call is stored on the transport before it is enqueued, and the response
                // reaches TokenCallback through ResponseCallback.
                Call call = okHttpTransport.call = OkHttpTransport.client.newCall(builder.build());
                call.enqueue(new ResponseCallback(okHttpTransport, callback));
            } else if (methodName.equals("cancel")) {
                DrmProxy.this.loader.cancel2();
            }
            return null;
        }
    }

    /**
     * Returns the Integer from the proxy's processToken(int, String, String), or -1 when there is
     * no proxy instance or reflection fails.
     */
    public int processToken(int drmType, String token, String extra) {
        try {
            if (proxyInstance == null) {
                return -1;
            }
            if (proxyClass == null) {
                proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
            }
            Method method = proxyClass.getDeclaredMethod("processToken", Integer.TYPE, String.class, String.class);
            Object result = method.invoke(proxyInstance, drmType, token, extra);
            return (Integer) result;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.getLocalizedMessage();
            return -1;
        }
    }

    /**
     * Uses the same pattern as processToken for the proxy's no-argument stop().
     */
    public int stop() {
        try {
            if (proxyInstance == null) {
                return -1;
            }
            if (proxyClass == null) {
                proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
            }
            Method method = proxyClass.getDeclaredMethod("stop");
            Object result = method.invoke(proxyInstance);
            return (Integer) result;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.getLocalizedMessage();
            return -1;
        }
    }

    /**
     * Turns the proxy's result callbacks into handler messages: onTokenProcessed posts 0,
     * onError(code, internalCode, message) posts 1 with a PlayerError, and other methods are
     * ignored.
     */
    public class DrmResultHandler implements InvocationHandler {
        public DrmResultHandler() {
        }

        @Override 
        public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
            int intValue;
            String errorMessage;
            String methodName = method.getName();
            if (methodName.equals("onTokenProcessed")) {
                Message message = handler.obtainMessage(0);
                handler.sendMessage(message);
            } else if (methodName.equals("onError")) {
                // A null argument defaults to -1 for either code and to an empty string for the
                // message.
                int internalCode = -1;
                if (objArr[0] != null) {
                    intValue = ((Integer) objArr[0]).intValue();
                } else {
                    intValue = -1;
                }
                if (objArr[1] != null) {
                    internalCode = ((Integer) objArr[1]).intValue();
                }
                if (objArr[2] != null) {
                    errorMessage = objArr[2].toString();
                } else {
                    errorMessage = "";
                }
                // Two proxy codes are renumbered and all others pass through; for example,
                // onError(-600001, 7, "x") yields PlayerError(code -9934, internal 7, "x").
                if (intValue == -600000) {
                    intValue = -9935;
                } else if (intValue == -600001) {
                    intValue = -9934;
                }
                PlayerError playerError = new PlayerError("kTTVideoErrorDomainIntertrustDRM", intValue, internalCode, errorMessage);
                Message message = handler.obtainMessage(1, playerError);
                handler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Holds its DrmProxy weakly, so a queued message does not keep the proxy alive, and messages
     * are ignored once the proxy has been collected.
     */
    public class WeakDrmHandler extends Handler {
        public WeakReference<DrmProxy> owner;

        public WeakDrmHandler(DrmProxy drm, Looper looper) {
            super(looper);
            owner = new WeakReference<>(drm);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            DrmProxy drm = owner.get();
            if (drm == null) {
                return;
            }
            DrmCallback drmCallback = drm.callback;
            if (drmCallback == null) {
                return;
            }
            int what = message.what;
            // Message 1 hands its PlayerError to the player, unless the player is gone or the
            // error is null.
            if (what != 0) {
                if (what != 1) {
                    return;
                }
                PlayerError playerError = (PlayerError) message.obj;
                VideoPlayer videoPlayer = ((VideoPlayer.DrmCallbackRef) drmCallback).ownerRef.get();
                if (videoPlayer == null || playerError == null) {
                    return;
                }
                videoPlayer.handleError(playerError);
                return;
            }
            // Message 0 means the token is ready, so a play URL is requested unless the player is
            // gone or stopped.
            VideoPlayer videoPlayer = ((VideoPlayer.DrmCallbackRef) drmCallback).ownerRef.get();
            if (videoPlayer == null || videoPlayer.isStopped2) {
                return;
            }

            // 1：HLS，其余按 DASH 处理
            int protocolType;
            MediaInfo mediaInfo = videoPlayer.mediaInfo;
            if (mediaInfo != null) {
                String title = mediaInfo.getTitle();

                // For example, title "mpd" gives 2 and "hls" gives 1; a null mediaInfo also gives
                // 2.
                switch (title) {
                    case "hls":
                        protocolType = 1;
                        break;
                    case "dash":
                    case "mpd":
                        protocolType = 2;
                        break;
                    default:
                        videoPlayer.mediaInfo.getTitle();
                        protocolType = 2;
                        break;
                }
            } else {
                protocolType = 2;
            }

            // Uses the player's own drmHandler, not the DrmProxy this handler references; when the
            // player has none, message 0 does nothing.
            DrmProxy drmProxy = videoPlayer.drmHandler;
            if (drmProxy != null) {
                String str = videoPlayer.currentPlayUrl.url;
                String obj = null;

                if (drmProxy.proxyInstance != null) {
                    try {

                        if (drmProxy.proxyClass == null) {
                            drmProxy.proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
                        }

                        // The proxy's makeUrl(currentPlayUrl, protocolType) returns the URL to
                        // play instead; a reflection failure leaves it null.
                        obj = (String) drmProxy.proxyClass.getDeclaredMethod("makeUrl", String.class, Integer.TYPE).invoke(drmProxy.proxyInstance, str, protocolType);
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.getLocalizedMessage();
                    }
                }

                String proxyUrl = obj;
                // A null or empty URL, including one left null because there is no proxy instance,
                // becomes error -9936; otherwise the player is prepared with that URL and its own
                // headers.
                if (TextUtils.isEmpty(proxyUrl)) {
                    videoPlayer.handleError(new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9936, 0, null));
                } else {
                    videoPlayer.preparePlayer(proxyUrl, videoPlayer.headers);
                }
            }
        }
    }
}
