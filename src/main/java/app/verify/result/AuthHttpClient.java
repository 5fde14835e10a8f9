/*
 * Sends GET, POST and multipart upload requests through the network adapter held by the shared
 * BytedCertManager instance, and turns each reply body or exception into an ApiResponse. Before
 * most sends, addCommonParams merges the static maps, the current config and values from the
 * liveness library into one request map. Each do* method times its call and hands the result to
 * reportRequest, which reports the URL path, log id and duration. An exception never escapes: it
 * becomes an ApiResponse holding a code derived from the exception and the stack trace text, and a
 * network exception event is sent.
 */
package app.verify.result;

import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.bytedcert.cvlibrary.FaceLiveness;

import app.auth.upload.BytedCertManager;
import app.constants.ApiUrls;
import app.dialog.EventReporter;
import app.photo.model.AuthConfig;
import app.util.device.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthHttpClient {
    /**
     * Static maps shared by every caller and read on each request; entries with an empty key or
     * value are skipped when merged.
     */
    public static final Map<String, String> globalParams = new HashMap<>();
    public static final Map<String, String> sharedParams = new HashMap<>();

    /**
     * Returns an empty string if writing the trace fails.
     */
    public static String stackTraceToString(Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
            return sw.toString();
        } catch (Exception ex) {
        }
        return "";

    }

    /**
     * Mutates the given map in place. Keys already present beat globalParams, and globalParams
     * beats sharedParams, because both loops skip existing keys. The values put afterwards
     * overwrite unconditionally, and extraParams goes in last through putAll, so it overrides
     * everything before it. Example: params {"scene":"a"} with globalParams {"scene":"b","x":"1"}
     * keeps scene "a" and adds x, but a non-empty config scene "c" then replaces it with "c".
     */
    public static void addCommonParams(Map<String, String> params) {
        if (globalParams.size() > 0) {
            for (Map.Entry<String, String> entry : globalParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())
                        && !params.containsKey(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }

        if (sharedParams.size() > 0) {
            for (Map.Entry<String, String> entry : sharedParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())
                        && !params.containsKey(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }


        params.put("sdk_version", "4.1.7-rc.3");
        params.put("algo_action_version", "3.0");
        AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
        if (certInfo != null) {
            if (!TextUtils.isEmpty(certInfo.scene)) {
                params.put("scene", certInfo.scene);
            }
            if (!TextUtils.isEmpty(certInfo.ticket)) {
                params.put("ticket", certInfo.ticket);
            }

            if (!TextUtils.isEmpty(certInfo.mode)) {
                params.put("mode", certInfo.mode);
            }

            if (!TextUtils.isEmpty(certInfo.certAppId)) {
                params.put("cert_app_id", certInfo.certAppId);
            }

            if (certInfo.extraParams != null) {
                params.putAll(certInfo.extraParams);
            }
        }
        // A fresh FaceLiveness instance is created on every call, only to read the model name and
        // library version.
        FaceLiveness faceLiveness = new FaceLiveness();
        params.put("smash_live_model_name", faceLiveness.native_FL_GetModelName());
        params.put("smash_sdk_version", faceLiveness.native_FL_GetSdkVersion());

    }

    /**
     * Returns the same instance when it is non-null, so later merging changes the caller's map.
     */
    public static Map<String, String> orEmptyMap(Map<String, String> params) {
        if (params == null) {
            return new HashMap<>();
        }
        return params;
    }

    /**
     * A null body gives an ApiResponse with errorCode 0 and success false.
     */
    public static ApiResponse toApiResponse(String body) {
        return new ApiResponse(new RawResponse(body));
    }

    /**
     * url is a relative path appended directly to ApiUrls.getBaseUrl().
     */
    public static ApiResponse fetchGet(boolean ssl, String url, Map<String, String> params, Map<String, String> headers, Map<String, Object> timeouts) {
        String fullUrl;
        fullUrl = ApiUrls.getBaseUrl() + url;
        return doGet(fullUrl, params, headers, timeouts);
    }

    public static ApiResponse fetchPost(boolean ssl, String url, Map<String, String> params, Map<String, String> headers, Map<String, Object> timeouts) {
        String fullUrl;
        fullUrl = ApiUrls.getBaseUrl() + url;


        return doPost(fullUrl, params, headers, timeouts);
    }

    /**
     * The common values go into the header map, while params is passed to the adapter unchanged.
     */
    public static ApiResponse doGet(String url, Map params, Map headers, Map timeouts) {
        long start = System.currentTimeMillis();
        ApiResponse resp;
        try {
            // 公共参数
            Map<String, String> headers2 = orEmptyMap(headers);
            addCommonParams(headers2);
            // The event block has its own try, so any failure while building or sending it,
            // including a null certInfo, is only printed and does not stop the request.
            try {
                // 做一些测试埋点
                JSONObject data = new JSONObject();
                for (Map.Entry<String, String> entry : headers2.entrySet()) {
                    data.put("map_key_" + entry.getKey(), entry.getValue());
                }
                BytedCertManager manager = BytedCertManager.Holder.INSTANCE;
                data.put("test_ticket", manager.certInfo.ticket);
                data.put("test_aid", manager.certInfo.certAppId);
                data.put("test_scene", manager.certInfo.scene);
                EventReporter.onEvent("test_fetchGet", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Adapter exceptions reach the outer catch and become an error response.
            String body = BytedCertManager.Holder.INSTANCE.networkAdapter.executeGet(url, params, headers2, timeouts);
            resp = toApiResponse(body);
        } catch (Exception e) {
            e.printStackTrace();
            int errorCode = AppUtils.getNetworkErrorCode(e);
            resp = new ApiResponse(errorCode, stackTraceToString(e));
            EventReporter.onNetworkException(e, errorCode);
        }
        // Runs on both the success and the failure path, so every request is timed and reported.
        reportRequest(resp, start, url);
        return resp;
    }

    /**
     * Sends a ready-made body string without common values or the extra event, and passes headers
     * to the adapter as given, even if null.
     */
    public static ApiResponse doPostBody(String url, Map headers, String body, Map timeouts) {
        long start = System.currentTimeMillis();
        ApiResponse resp;
        try {
            String body2 = BytedCertManager.Holder.INSTANCE.networkAdapter.executePost(url, headers, body, timeouts);
            resp = toApiResponse(body2);
        } catch (Exception e) {
            e.printStackTrace();
            int errorCode = AppUtils.getNetworkErrorCode(e);
            resp = new ApiResponse(errorCode, stackTraceToString(e));
            EventReporter.onNetworkException(e, errorCode);
        }

        reportRequest(resp, start, url);
        return resp;
    }

    /**
     * Same flow as doGet, but sent through executePost under a different event name.
     */
    public static ApiResponse doPost(String url, Map params, Map headers, Map timeouts) {
        long start = System.currentTimeMillis();
        ApiResponse resp;
        try {
            // 公共参数
            Map<String, String> headers2 = orEmptyMap(headers);
            addCommonParams(headers2);
            try {
                // 做一些测试埋点
                JSONObject data = new JSONObject();
                for (Map.Entry<String, String> entry : headers2.entrySet()) {
                    data.put("map_key_" + entry.getKey(), entry.getValue());
                }
                BytedCertManager manager = BytedCertManager.Holder.INSTANCE;
                data.put("test_ticket", manager.certInfo.ticket);
                data.put("test_aid", manager.certInfo.certAppId);
                data.put("test_scene", manager.certInfo.scene);
                EventReporter.onEvent("test_fetchPost", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String body = BytedCertManager.Holder.INSTANCE.networkAdapter.executePost(url, params, headers2, timeouts);
            resp = toApiResponse(body);
        } catch (Exception e) {
            e.printStackTrace();
            int errorCode = AppUtils.getNetworkErrorCode(e);
            resp = new ApiResponse(errorCode, stackTraceToString(e));
            EventReporter.onNetworkException(e, errorCode);
        }
        reportRequest(resp, start, url);
        return resp;
    }

    public static void reportRequest(ApiResponse resp, long start, String reqUrl) {
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(reqUrl)) {
                if (!TextUtils.isEmpty(reqUrl)) {
                    try {
                        URI uri = new URI(reqUrl);
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(uri.getPath())) {
                            sb.append(uri.getPath());
                        }
                        reqUrl = sb.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                data.put("url_path", reqUrl);
            }
            if (!TextUtils.isEmpty(resp.logId)) {
                data.put("log_id", resp.logId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Elapsed wall-clock milliseconds, narrowed to int.
        int duration = (int) (System.currentTimeMillis() - start);
        BytedCertManager.reportResultEvent("auth_sdk_network_request", resp, duration, data);
    }

    public static ApiResponse uploadFiles(String url, Map<String, String> params, Map<String, Pair<String, byte[]>> rawFiles) {
        String fullUrl = ApiUrls.getBaseUrl() + url;
        return doUploadFiles(fullUrl, params, rawFiles);
    }

    /**
     * Here the common values are merged into params rather than a header map. Each file entry maps
     * a field name to a pair of a string and the file bytes. No extra event is sent before the
     * upload.
     */
    public static ApiResponse doUploadFiles(String url, Map<String, String> params, Map<String, Pair<String, byte[]>> rawFiles) {
        long start = System.currentTimeMillis();
        ApiResponse resp;

        try {
            Map<String, String> headers2 = orEmptyMap(params);
            addCommonParams(headers2);

            String body = BytedCertManager.Holder.INSTANCE.networkAdapter.executePostFile(url, headers2, rawFiles);
            resp = toApiResponse(body);
        } catch (Exception e) {
            e.printStackTrace();
            int errorCode = AppUtils.getNetworkErrorCode(e);
            resp = new ApiResponse(errorCode, stackTraceToString(e));
            EventReporter.onNetworkException(e, errorCode);
        }

        reportRequest(resp, start, url);

        return resp;
    }
}
