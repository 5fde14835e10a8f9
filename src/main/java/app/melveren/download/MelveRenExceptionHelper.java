/*
 * Maps download failures to coded DownloadMelveRenExceptions and supplies one shared
 * DownloadClient, all gated on whether TTNetInit could be loaded. createNetException tries, in
 * order, an existing DownloadMelveRenException, an HttpStatusException, a cronet network
 * exception's internal code and the JSON request log of a RequestIOException. Codes fall in bands:
 * 2000 plus a network error, 3000 plus a logged response code, 4000 plus an HTTP status, and the
 * fixed codes 1078 and 1082. getErrorCode2 removes the 3000 and 4000 offsets again to recover an
 * HTTP status.
 */
package app.melveren.download;

import android.text.TextUtils;

import com.bytedance.common.utility.reflect.Reflect;
import com.bytedance.ttnet.TTNetInit;
import com.ss.android.socialbase.downloader.exception.DownloadMelveRenException;

import app.cookie.error.HttpStatusException;
import app.net.concurrent.RequestIOException;
import app.network.HttpClient;
import app.network.HttpConnector;
import download.service.NetworkErrorHandler;

import org.json.JSONObject;

public class MelveRenExceptionHelper implements NetworkErrorHandler {

    /**
     * Set once by the static block and true only when TTNetInit loads; while it is false, every
     * NetworkErrorHandler method here returns -1, null or false.
     */
    public static volatile boolean sMelveRenAvailable;

    static {
        try {
            Class.forName("com.bytedance.ttnet.TTNetInit");
            sMelveRenAvailable = true;
        } catch (Throwable t) {
            // A load failure is swallowed, and the flag keeps its default of false.
            t.toString();
        }
    }

    public MelveRenDelegate owner;

    public MelveRenExceptionHelper(MelveRenDelegate owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldRetry() {
        return sMelveRenAvailable;
    }

    @Override
    public int getErrorCode2(Throwable e1) {
        if (sMelveRenAvailable) {
            // When the exception itself yields no positive status, the cause is tried instead; an
            // IOException wrapping code 4404 gives 404.
            if (e1 != null && getStatusCodeOf(e1) <= 0) {
                return getStatusCodeOf(e1.getCause());
            }
            // Reached only when the exception itself gave a positive status, which is returned as
            // it is.
            if (e1 != null) {
                return getStatusCodeOf(e1);
            }
        }
        return -1;
    }

    @Override
    public HttpClient getHttpClient() {
        // getHttpClient and getResponseHandler share this single client, cast to the interface
        // requested.
        return sMelveRenAvailable ? (HttpClient) getSingleton() : null;
    }

    @Override
    public DownloadMelveRenException createNetException(Throwable e, String requestLog) {
        if (sMelveRenAvailable && e != null) {

            // An already-coded exception keeps its code; a non-empty requestLog replaces its
            // stored log, while an empty one leaves it unchanged.
            if (e instanceof DownloadMelveRenException) {
                DownloadMelveRenException c = (DownloadMelveRenException) e;
                if (!TextUtils.isEmpty(requestLog)) {
                    c.setRequestLog(requestLog);
                }
                return c;
            } else if (e instanceof HttpStatusException) {
                HttpStatusException c = (HttpStatusException) e;
                // A positive status gets 4000 added, so 503 gives 4503; zero or a negative status
                // falls back to 1082.
                if (c.getStatusCode() > 0) {
                    return new DownloadMelveRenException(4000 + c.getStatusCode(), e).setRequestLog(requestLog);
                }
                return new DownloadMelveRenException(1082, e).setRequestLog(requestLog);
            } else {
                // 没有开接口则不抓取
                if (!TTNetInit.getMelveRenDepend().OooO0oO()) {
                    return null;
                }

                // 从cronet 抓取errorCode
                if (sNetworkExceptionClass == null) {
                    try {
                        sNetworkExceptionClass = Class.forName("com.melveren.org.chromium.net.impl.NetworkExceptionImpl");
                    } catch (Throwable t) {
                        t.toString();
                    }
                }
                try {
                    // 如果异常有cronet抛出可以直接抓取
                    if (sNetworkExceptionClass != null && sNetworkExceptionClass.isInstance(e)) {
                        int errorCode = Reflect.on(e).call("getCronetInternalErrorCode").get();
                        // A negative internal code becomes 2000 plus its magnitude, so -105 gives
                        // 2105. A zero or positive code, or a reflection failure, falls through to
                        // the request-log check.
                        if (errorCode < 0) {
                            return new DownloadMelveRenException(2000 + Math.abs(errorCode), e).setRequestLog(requestLog);
                        }
                    }
                } catch (Throwable t) {
                    t.toString();
                }

                // 从cronet 请求日志中抓取errorCode
                if (e instanceof RequestIOException) {
                    try {
                        RequestIOException c = (RequestIOException) e;
                        String cronetRequestLog = c.getRequestLog();
                        if (!TextUtils.isEmpty(cronetRequestLog)) {
                            // base.net_error takes precedence over response.code: net_error -7
                            // gives 2007, and without net_error a response code of 404 gives 3404.
                            // Both keep the exception's own log rather than the requestLog
                            // argument.
                            JSONObject log = new JSONObject(cronetRequestLog);
                            JSONObject base = log.getJSONObject("base");
                            if (base.has("net_error")) {
                                return new DownloadMelveRenException(2000 + Math.abs(base.getInt("net_error")), e).setRequestLog(cronetRequestLog);
                            } else {
                                JSONObject response = log.getJSONObject("response");
                                if (response.has("code")) {
                                    int code = response.getInt("code");
                                    if (code > 0) {
                                        return new DownloadMelveRenException(3000 + code, e).setRequestLog(cronetRequestLog);
                                    }
                                }

                            }
                        }
                    } catch (Throwable t) {
                    }
                    // Bad JSON, a missing base or response object, a non-positive code or an empty
                    // log all end here with the passed-in requestLog.
                    return new DownloadMelveRenException(1078, e).setRequestLog(requestLog);
                }
            }

        }
        // A null exception, an unloaded TTNetInit, or any type not handled above gives null.
        return null;
    }

    public static volatile Class<?> sNetworkExceptionClass;
    /**
     * The single DownloadClient; volatile so that the unlocked first check in getSingleton sees a
     * fully built object.
     */
    public static volatile Object sDownloader;

    /**
     * An HttpStatusException gives its status directly, and a DownloadMelveRenException between
     * 3001 and 3999, or above 4000, has its offset removed, so 3404 and 4404 both give 404.
     * Everything else, including 3000, 4000 and 2xxx codes, gives -1.
     */
    public final int getStatusCodeOf(Throwable e) {
        if (e == null) {
            return -1;
        } else {
            if (e instanceof HttpStatusException) {
                HttpStatusException internalError = (HttpStatusException) e;
                return internalError.getStatusCode();
            } else {
                if (e instanceof DownloadMelveRenException) {
                    int errorCode = ((DownloadMelveRenException) e).getErrorCode();
                    if (errorCode < 4000 && errorCode > 3000) {
                        // 这是HttpResponse code
                        return errorCode - 3000;
                    }

                    if (errorCode > 4000) {
                        return errorCode - 4000;
                    }
                }
                return -1;
            }
        }
    }

    @Override
    public HttpConnector getResponseHandler() {
        return sMelveRenAvailable ? (HttpConnector) getSingleton() : null;
    }

    /**
     * The first caller builds the client under the class lock with this helper's owner. Because
     * the field is static, later helpers get the same instance even when they have other owners.
     */
    public final Object getSingleton() {
        if (sDownloader == null) {
            synchronized (MelveRenExceptionHelper.class) {
                if (sDownloader == null) {
                    sDownloader = new DownloadClient(owner);
                }
            }
        }
        return sDownloader;
    }
}
