/*
 * Adds extra headers to each outgoing request and picks up token changes from each response.
 * Headers built from the request URL by TokenHeaderUtil are appended after the request's own
 * headers before the chain proceeds. When TokenHeaderUtil.enabled is set, an X-Tt-Token response
 * header can replace the shared TokenBeatManager token; the change is then reported as an event
 * and written through the manager's token provider. Each registered CookieProvider is also given
 * the URL and the response headers. The response is returned as received.
 */
package app.auth.intercept;

import android.text.TextUtils;

import com.bytedance.retrofit2.client.Request;
import com.ss.android.account.token.TTTokenUtils;
import com.ss.android.token.AuthTokenMultiProcessSharedProvider;

import account.api.job.ShareUtilsKt;
import account.token.CookieProvider;
import account.token.ErrorLogger;
import account.token.TokenBeatManager;
import account.token.TokenHeaderUtil;
import account.token.TokenKey;
import app.net.model.Header2;
import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.intercept.Interceptor;
import net.jalvovia.client.intercept.RealChain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TokenInterceptor implements Interceptor {

    @Override
    public ApiResponse intercept(Chain chain) throws Exception {
        RealChain r = (RealChain) chain;
        Request request = r.request;
        // The original headers are copied into a new list, so the added headers come after them
        // and the request's own list is not changed.
        ArrayList<Header2> headers = new ArrayList<>();
        headers.addAll(request.getHeaders());
        Map<String, String> requestHeaders = TokenHeaderUtil.buildRequestHeaders(request.getUrl());
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            for (Map.Entry<String, String> item : requestHeaders.entrySet()) {
                // Null entries and entries with an empty key or empty value are skipped.
                if (item != null && !TextUtils.isEmpty(item.getKey()) && !TextUtils.isEmpty(item.getValue())) {
                    headers.add(new Header2(item.getKey(), item.getValue()));
                }
            }
        }
        // A new request is built from the old one, with the merged list set directly on the
        // builder.
        Request.Builder builder = request.newBuilder();
        builder.headers = headers;
        ApiResponse response = r.proceed(builder.build());
        String url = request.getUrl();
        // The response headers are converted once and used by both the token scan and the cookie
        // providers.
        List<TokenKey> responseHeaders = TTTokenUtils.toHeaders(response.rawResponse.headers);
        // When this flag is off, nothing after proceed runs and only the response is returned.
        if (TokenHeaderUtil.enabled) {
            TokenBeatManager manager = TokenBeatManager.instance;
            // The token is taken only in the main process, only with a manager present, only for
            // an allowed host, and only when the response has headers.
            if (TokenBeatManager.mainProcess && manager != null && manager.isHostAllowed(url)
                    && responseHeaders != null && !responseHeaders.isEmpty()) {
                // 取第一个非空的 X-Tt-Token
                String returnToken = null;
                // The match is case-insensitive, and the scan goes on past empty values: for the
                // headers [X-Tt-Token:"", X-Tt-Token:"abc"] the result is "abc".
                for (TokenKey header : responseHeaders) {
                    if ("X-Tt-Token".equalsIgnoreCase(header.key)) {
                        returnToken = header.value;
                        if (!TextUtils.isEmpty(returnToken)) {
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(returnToken)) {
                    // The value stays "" when no X-Tt-Logid header is present, so the event always
                    // has a logid field.
                    String logid = "";
                    for (TokenKey tokenKey : responseHeaders) {
                        if ("X-Tt-Logid".equalsIgnoreCase(tokenKey.key)) {
                            logid = tokenKey.value;
                            break;
                        }
                    }

                    // An unchanged token is neither reported again nor written again.
                    if (!TextUtils.equals(returnToken, manager.token)) {
                        manager.setToken(returnToken);
                        HashSet<String> errors = ErrorLogger.errors;
                        try {
                            JSONObject extra = new JSONObject();
                            extra.put("token", returnToken);
                            extra.put("logid", logid);
                            ShareUtilsKt.reportResultEvent("tt_token_change", extra);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AuthTokenMultiProcessSharedProvider.a edit = manager.tokenProvider.OooO00o();
                        edit.OooO0O0.put("X-Tt-Token", returnToken);
                        edit.OooO00o();
                        // hasToken is recomputed from manager.token after setToken. It is false
                        // when that token is empty or equals "change.token".
                        manager.hasToken = !"change.token".equals(manager.token) && !TextUtils.isEmpty(manager.token);
                    }
                }
            }

            // The providers run whenever the flag is on, even when the token branch above was
            // skipped.
            List<CookieProvider> headerProviderList = TokenHeaderUtil.headerProviders;
            if (headerProviderList != null) {
                for (CookieProvider headerProvider : headerProviderList) {
                    if (headerProvider != null) {
                        headerProvider.addCookies(url, responseHeaders);
                    }
                }
            }
        }
        return response;
    }

}
