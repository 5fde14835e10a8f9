package app.audit;

import android.text.TextUtils;

import com.bytedance.bdauditsdkbase.Util;

import app.net.model.Header2;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * What ImageHttpsInterceptor checks requests against (the built-in host lists, which the
 * scheduling config's lists replace when it has any, and the image path suffixes) and how it
 * reports: failures of requests moved to https, and apk responses fetched outside the download SDK.
 */
public class ImageErrorReporter {
    /**
     * Hosts whose every request is moved to https. None built in: the scheduling config's
     * all_https_hosts fills it.
     */
    public static final String[] HTTPS_HOSTS = new String[0];

    /**
     * Image hosts, whose image paths are moved to https. None built in: the scheduling config's
     * all_ttimage_hosts fills it.
     */
    public static final String[] IMAGE_HOSTS = new String[0];

    /**
     * Path endings that mark an image request.
     */
    public static final String[] IMAGE_SUFFIXES = {
            ".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp", ".heic", ".heif", ".image"
    };

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Reports one failed request that was moved to https: type IMAGE_TO_HTTPS_EXCEPTION (no
     * response, statusCode -1) or IMAGE_TO_HTTPS_ERR (a 4xx/5xx answer).
     */
    public static void reportImageError(String url, String host, String path, int statusCode,
                                        String type, String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("host", host);
        map.put("path", path);
        map.put("status_code", String.valueOf(statusCode));
        map.put("message", message);
        Util.reportWithNpth(type, map);
    }

    /**
     * True when the response carries an apk: its content type is the apk type, its
     * Content-Disposition names an .apk file, or the URL path ends with .apk.
     */
    public boolean isApkResponse(String url, List<Header2> headers) {
        if (headers != null) {
            for (Header2 header : headers) {
                if (header == null || header.name == null || header.value == null) {
                    continue;
                }
                String value = header.value.toLowerCase(Locale.US);
                if ("Content-Type".equalsIgnoreCase(header.name) && value.contains(APK_MIME_TYPE)) {
                    return true;
                }
                if ("Content-Disposition".equalsIgnoreCase(header.name) && value.contains(".apk")) {
                    return true;
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase(Locale.US).endsWith(".apk");
    }

    /**
     * Reports an apk fetched outside the download SDK; message names the user agent.
     */
    public void reportApkDownload(String url, String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("message", message);
        Util.reportWithNpth("APK_DOWNLOAD", "APK_DOWNLOAD", message, map);
    }
}
