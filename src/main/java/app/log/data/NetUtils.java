package app.log.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadMelveRenException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import app.info.AppUtil;
import app.log.AppInfo2;
import app.net.boe.BoeUrlRewriter;
import app.net.concurrent.RequestIOException;
import app.net.intercept.NetInterceptor;
import net.HttpException;

/**
 * Network helpers of the log and device-register code: network state, id validity, and the
 * mapping of a download network failure to a BaseException.
 */
public class NetUtils {
    /** The app info the host set through DeviceFacade.setTweaks. */
    public static volatile AppInfo2 appInfo;

    /** Error code of a download network failure with no more specific code. */
    public static final int ERROR_NETWORK = 1023;

    /** How often post tries a failed request again when asked to retry, and the pause between. */
    public static final int RETRY_COUNT = 2;
    public static final long RETRY_DELAY = 200L;

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Always throws: a BaseException as it is, a failure of the app's network stack as a
     * DownloadMelveRenException carrying its status code and request log, and anything else as a
     * BaseException with ERROR_NETWORK. extraMessage, when not empty, is put before the message.
     */
    public static void parseException(Throwable e, String extraMessage) throws BaseException {
        if (e instanceof BaseException) {
            throw (BaseException) e;
        }
        String prefix = TextUtils.isEmpty(extraMessage) ? "" : extraMessage + " ";
        String message = prefix + (e == null ? "null" : e.toString());
        if (e instanceof RequestIOException) {
            RequestIOException requestException = (RequestIOException) e;
            int status = requestException.getStatusCode();
            throw new DownloadMelveRenException(status > 0 ? status : ERROR_NETWORK, message)
                    .setRequestLog(requestException.getRequestLog());
        }
        throw new BaseException(ERROR_NETWORK, message);
    }

    /** Cuts message to at most maxLength characters; a null message stays null. */
    public static String truncateMessage(String message, int maxLength) {
        if (message == null || maxLength < 0 || message.length() <= maxLength) {
            return message;
        }
        return message.substring(0, maxLength);
    }

    /**
     * An id the server gave (device id, install id) is valid only when it is a positive decimal
     * number; null, empty, "0" and anything not numeric are invalid.
     */
    public static boolean isInvalidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return true;
            }
        }
        try {
            return Long.parseLong(id) <= 0L;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static boolean isInvalidDeviceId(String deviceId) {
        return isInvalidId(deviceId);
    }

    /**
     * Posts data to url and returns the response body. gzip compresses the body (Content-Encoding
     * gzip); extraHeaders are added as request headers; addCommonParams appends the common request
     * parameters to the query, without the device and install ids when anonymous marks a request
     * that carries none yet. Any HTTP status other than 200 throws an HttpException carrying it;
     * retry tries a failed request RETRY_COUNT times more, RETRY_DELAY ms apart.
     */
    public static String post(String url, byte[] data, boolean gzip, String contentType, boolean addCommonParams,
                              Map<String, String> extraHeaders, boolean anonymous, boolean retry) throws Exception {
        StringBuilder builder = new StringBuilder(url);
        if (addCommonParams) {
            appendCommonParams(builder, url.startsWith("https"), anonymous);
        }
        // the same test-environment rewrite the app's HTTP client applies (melveren_config.json)
        String target = BoeUrlRewriter.rewriteUrl(AppUtil.getContext(), builder.toString(),
                Collections.emptyList());
        for (int attempt = 0; ; attempt++) {
            try {
                return post(target, data, gzip, contentType, extraHeaders);
            } catch (Exception e) {
                if (!retry || attempt >= RETRY_COUNT) {
                    throw e;
                }
                Thread.sleep(RETRY_DELAY);
            }
        }
    }

    private static String post(String target, byte[] data, boolean gzip, String contentType,
                               Map<String, String> extraHeaders) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (extraHeaders != null) {
                for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            byte[] body = data != null ? data : new byte[0];
            if (gzip) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gos = new GZIPOutputStream(bos);
                gos.write(body);
                gos.close();
                body = bos.toByteArray();
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    result.write(buffer, 0, n);
                }
                return result.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts a register or log body in the compressed form the log servers take: gzip-compressed
     * JSON sent as an octet stream, with the encoding flag "tt_data=a" in the query.
     */
    public static String postEncoded(String url, byte[] data, Context context, boolean addCommonParams,
                                     Map<String, String> extraHeaders, String logType, String requestTag,
                                     boolean anonymous, boolean retry) throws Exception {
        String target = url;
        if (!target.contains("tt_data=")) {
            char last = target.charAt(target.length() - 1);
            target = target + (last == '?' || last == '&' ? "" : (target.indexOf('?') < 0 ? "?" : "&")) + "tt_data=a";
        }
        Map<String, String> headers = new HashMap<>();
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        if (!TextUtils.isEmpty(requestTag)) {
            headers.put("x-ss-req-tag", requestTag);
        }
        return post(target, data, true, "application/octet-stream;tt-data=a", addCommonParams, headers, anonymous, retry);
    }

    /**
     * Appends to url the common request parameters (as NetInterceptor's hook supplies them) that it
     * does not carry yet. isHttps tells the hook which scheme the request uses.
     */
    public static void appendCommonParams(StringBuilder url, boolean isHttps) {
        appendCommonParams(url, isHttps, false);
    }

    /** As above; anonymous leaves out the device id and install id. */
    private static void appendCommonParams(StringBuilder url, boolean isHttps, boolean anonymous) {
        if (url == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        NetInterceptor.addCommonParams(params, isHttps);
        if (anonymous) {
            params.remove("device_id");
            params.remove("iid");
        }
        if (params.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(url.toString());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null || uri.getQueryParameter(key) != null) {
                continue;
            }
            url.append(url.indexOf("?") < 0 ? '?' : '&');
            url.append(Uri.encode(key)).append('=').append(Uri.encode(value));
        }
    }
}
