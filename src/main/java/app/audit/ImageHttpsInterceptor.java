/*
 * Interceptor that, when config flag imgForceHttps is 1, rewrites http URLs to https for hosts in
 * the HTTPS list, or for image-suffixed paths on image hosts. It reports failures of rewritten
 * requests. Then, for every response, it checks whether the response is an APK not fetched by the
 * download client and reports it. Host lists come from config when non-empty, otherwise from
 * ImageErrorReporter defaults.
 */
package app.audit;

import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.retrofit2.client.Request;

import app.util.CommonUtils;
import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.intercept.Interceptor;
import net.jalvovia.client.intercept.RealChain;
import app.net.model.Header2;
import app.net.concurrent.RequestIOException;

public final class ImageHttpsInterceptor implements Interceptor {

    /**
     * Used for the APK check at the end. Image errors go through static methods of
     * ImageErrorReporter instead.
     */
    public final ImageErrorReporter policy;

    public ImageHttpsInterceptor(ImageErrorReporter registry) {
        this.policy = registry;
    }

    @Override
    public ApiResponse intercept(Chain chain) throws Exception {
        ImageErrorReporter registry = policy;
        RealChain realChain = (RealChain) chain;
        Request request = realChain.request;
        // An empty default keeps the later startsWith and contains calls from throwing when the
        // URL is null.
        String fullUrl = "";
        if (request.getUrl() != null) {
            fullUrl = request.getUrl();
        }

        String userAgent = "";
        // True only once the request has been rewritten to https. Only then are failures reported
        // as image-to-https errors.
        boolean zero = false;
        ApiResponse response;

        String path = request.getPath();
        String host = request.getHost();
        boolean j = false;

        BDAuditConfig config = SettingsUtil.getSchedulingConfig();
        // A missing config, or any value other than 1, sends the request unchanged and skips both
        // the rewrite and the error reporting.
        if (config == null || config.imgForceHttps != 1) {
            response = realChain.proceed(request);
        } else {
            Request httpsRequest = request;
            try {
                // Only plain http URLs are candidates. Anything else passes through with zero
                // still false.
                if (fullUrl.startsWith("http://")) {
                    String[] httpsHosts = ImageErrorReporter.HTTPS_HOSTS;
                    BDAuditConfig httpsHostsConfig = SettingsUtil.getSchedulingConfig();
                    if (httpsHostsConfig != null) {
                        // The config list replaces the defaults only when non-empty. An empty list
                        // keeps the defaults.
                        if (httpsHostsConfig.allHttpsHosts != null && httpsHostsConfig.allHttpsHosts.size() > 0) {
                            httpsHosts = new String[httpsHostsConfig.allHttpsHosts.size()];
                            httpsHostsConfig.allHttpsHosts.toArray(httpsHosts);
                        }
                    }
                    for (String httpsHost : httpsHosts) {
                        // Suffix match, so host "img.example.com" matches entry "example.com". A
                        // null host throws here, and the catch below falls back to the original
                        // request.
                        if (host.endsWith(httpsHost)) {
                            j = true;
                            break;
                        }
                    }
                    if (!j) {
                        // Image hosts are consulted only when no HTTPS host matched. Unlike HTTPS
                        // hosts, they also require an image suffix on the path.
                        String[] imageHosts = ImageErrorReporter.IMAGE_HOSTS;
                        BDAuditConfig imageHostsConfig = SettingsUtil.getSchedulingConfig();
                        if (imageHostsConfig != null) {
                            if (imageHostsConfig.allTtimageHosts != null && imageHostsConfig.allTtimageHosts.size() > 0) {
                                imageHosts = new String[imageHostsConfig.allTtimageHosts.size()];
                                imageHostsConfig.allTtimageHosts.toArray(imageHosts);
                            }
                        }

                        for (String imageHost : imageHosts) {
                            if (host.endsWith(imageHost)) {
                                j = true;
                                break;
                            }
                        }

                        if (j) {
                            // only image paths on image hosts are moved to https
                            boolean isImage = false;
                            if (path != null) {
                                for (String imageSuffix : ImageErrorReporter.IMAGE_SUFFIXES) {
                                    if (path.endsWith(imageSuffix)) {
                                        isImage = true;
                                        break;
                                    }
                                }
                            }
                            if (isImage) {
                                fullUrl = fullUrl.replaceFirst("http://", "https://");
                                Request.Builder newRequestBuilder = request.newBuilder();
                                newRequestBuilder.url = fullUrl;
                                httpsRequest = newRequestBuilder.build();
                                zero = true;
                            }
                        }
                    } else {
                        fullUrl = fullUrl.replaceFirst("http://", "https://");
                        Request.Builder newRequestBuilder = request.newBuilder();
                        newRequestBuilder.url = fullUrl;
                        httpsRequest = newRequestBuilder.build();
                        zero = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while rewriting falls back to the original request and clears zero,
                // so no upgrade errors are reported for it.
                httpsRequest = request;
                zero = false;
            }
            try {
                response = realChain.proceed(httpsRequest);
            } catch (Exception e) {
                // Cancellation is recognised by "canceled" in the exception text. Such failures
                // are still rethrown but never reported.
                boolean boo = e.toString().contains("canceled");
                //请求因取消导致的错误不应当被记录
                if (zero && !boo) {
                    String exceptionMsg = e.getClass().getSimpleName() + " ### " + e.toString();
                    String exceptionMsg2;
                    if (e instanceof RequestIOException) {
                        RequestIOException requestException = (RequestIOException) e;
                        // For a RequestIOException with status 404, the final message reads "Name
                        // ### e ### log ### 404 ### ".
                        exceptionMsg2 = requestException.getRequestLog() + " ### " + requestException.getStatusCode() + " ### ";
                    } else {
                        exceptionMsg2 = "NULL";
                    }
                    String exceptionMsgFinal = CommonUtils.concatThree(exceptionMsg, " ### ", exceptionMsg2);
                    // A status of -1 marks a failure without any HTTP response.
                    ImageErrorReporter.reportImageError(fullUrl, host, path, -1, "IMAGE_TO_HTTPS_EXCEPTION", exceptionMsgFinal);
                }
                // Rethrowing hands the original failure to the caller, so the APK check below is
                // skipped for this request.
                throw e;
            }

            int statusCode = response.info.code;
            // Only 4xx and 5xx answers to rewritten requests are reported: 404 is reported, 302 is
            // not.
            if (zero && statusCode >= 400 && statusCode < 600) {
                ImageErrorReporter.reportImageError(fullUrl, host, path, statusCode, "IMAGE_TO_HTTPS_ERR", "NULL");
            }
        }

        // Runs for every response that reached here, rewritten or not. Its exceptions are printed
        // and swallowed, so the response is still returned.
        try {
            // 监控下载
            boolean gradeClient = false;

            for (Header2 header : request.getHeaders()) {
                if (header != null && header.name.equalsIgnoreCase("User-Agent")) {
                    // A missing value is recorded as "NULL_UA". If several User-Agent headers
                    // exist, the last one sets userAgent, while any of them can mark the download
                    // as from the client.
                    userAgent = header.value == null ? "NULL_UA" : header.value;
                    if (userAgent.contains("AppDownloader") || userAgent.contains("nullUser-Agent")) {
                        gradeClient = true;
                    }
                }
            }
            if (fullUrl.contains("obj/rocketpackagebackup/")) {
                gradeClient = true;
            }

            // fullUrl may already be the https form here. Reports only APK responses not from the
            // download client, e.g. labelled "notFromDownloadSDK-" when no User-Agent header was
            // seen.
            if (registry.isApkResponse(fullUrl, response.info.headers) && !gradeClient) {
                registry.reportApkDownload(fullUrl, "notFromDownloadSDK-" + userAgent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
