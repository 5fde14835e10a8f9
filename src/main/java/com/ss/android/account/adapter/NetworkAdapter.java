/*
 * Carries out account-module HTTP requests through a per-host network service. Each method splits
 * the url into a service key, a request url and query parameters, then copies the caller's headers
 * into the service's header type. It sends a form post, a get or a multipart upload, and
 * toResponse converts the result into the account module's response type. The post and multipart
 * paths add common parameters, but the get path does not. An empty url, or no service for the
 * host, yields null.
 */
package com.ss.android.account.adapter;

import android.content.Context;
import android.util.Pair;

import com.bytedance.ttnet.INetworkApi;

import account.HttpHeader2;
import account.HttpResponse2;
import login.flow.RequestExecutor;
import net.syvolio.NetworkInterceptors;
import app.hybrid.monitor.util.CommonUtils;
import net.jalvovia.client.ApiResponse;
import vendor.core.net.mime.FilePart;
import vendor.core.net.mime.StringBody;
import app.net.model.Header2;
import app.net.model.Response2;
import app.net.intercept.NetInterceptor;
import app.net.intercept.url.UrlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NetworkAdapter implements RequestExecutor{
    /**
     * 发起post请求
     *
     * @param url     请求地址
     * @param params  请求参数
     * @param headers 自定义请求头
     * @return 请求结果
     * @throws Exception 异常
     */
    @Override
    public HttpResponse2 requestWithParams(int method, String url, Map<String, String> params, List<HttpHeader2> headers) throws Exception {
        // Stays null when the url is empty or no service exists for the host, so toResponse then
        // returns null.
        ApiResponse<String> response = null;
        if (!CommonUtils.isEmptyString(url)) {
            LinkedHashMap<String, String> queryParamMap = new LinkedHashMap<>();
            // queryParamMap, filled by parseUrl, is sent as the query map; the pair's first part
            // selects the service and the second is sent as the request url.
            Pair<String, String> pair = UrlHelper.parseUrl(url, queryParamMap);
            String hostUrl = pair.first;
            String realUrl = pair.second;
            INetworkApi iNetworkApi = NetworkInterceptors.getServiceFor(hostUrl, INetworkApi.class);
            LinkedList<Header2> realHeaders = new LinkedList<>();
            // Null header entries are skipped, and a null or empty list sends no custom headers.
            if(headers != null && headers.size() != 0) {
                for (HttpHeader2 header : headers) {
                    if(header != null) {
                        realHeaders.add(new Header2(header.name, header.value));
                    }
                }
            }

            // Copying into a new map keeps the caller's params untouched when common params are
            // added.
            LinkedHashMap<String, String> businessParams = new LinkedHashMap<>();
            if (params != null && !params.isEmpty()) {
                businessParams.putAll(params);
            }
            // add common params
            NetInterceptor.addCommonParams(businessParams, true);
            if (iNetworkApi != null) {
                response = iNetworkApi.doPost(method, realUrl, queryParamMap, businessParams, realHeaders, null).execute();
            }
        }
        return toResponse(response);
    }

    /**
     * 请求url
     *
     * @param url     请求地址
     * @param headers 自定义请求头
     * @return 请求结果
     * @throws Exception 异常
     */
    @Override
    public HttpResponse2 requestBatch(int method, String url, List<HttpHeader2> headers) throws Exception {
        ApiResponse<String> apiResponse = null;
        if (!CommonUtils.isEmptyString(url)) {
            LinkedHashMap<String, String> queryParamMap = new LinkedHashMap<>();
            Pair<String, String> pair = UrlHelper.parseUrl(url, queryParamMap);
            String hostUrl = pair.first;
            String realUrl = pair.second;
            INetworkApi iNetworkApi = NetworkInterceptors.getServiceFor(hostUrl, INetworkApi.class);
            LinkedList<Header2> realHeaders = new LinkedList<>();
            if (null != headers && headers.size() != 0) {
                for (HttpHeader2 header : headers) {
                    if (header != null) {
                        realHeaders.add(new Header2(header.name, header.value));
                    }
                }
            }

            if (iNetworkApi != null) {
                apiResponse = iNetworkApi.doGet(true, method, realUrl, queryParamMap, realHeaders, null).execute();
            }
        }
        return toResponse(apiResponse);
    }

    /**
     * 发送携带文件的请求
     *
     * @param url       请求地址
     * @param params    请求参数
     * @param fileKey   文件对应的参数名,
     * @param imagePath 需要上传的文件的本地地址
     * @param headers   定义请求头
     * @return 请求结果
     * @throws Exception 异常
     */
    @Override
    public HttpResponse2 requestWithCredentials(int method, String url, Map<String, String> params, String fileKey, String imagePath, List<HttpHeader2> headers) throws Exception {
        // An empty url returns null before any body is built.
        if (CommonUtils.isEmptyString(url)) {
            return null;
        }
        // A raw map lets string parts and the file part share one body map.
        Map typedBodyMap = new LinkedHashMap<>();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                typedBodyMap.put(entry.getKey(), new StringBody(entry.getValue()));
            }
        }
        // The file part goes in after the params, so a param with the same key as fileKey is
        // replaced by the file.
        typedBodyMap.put(fileKey, new FilePart(null, new File(imagePath)));
        ApiResponse<String> response = null;
        if (!CommonUtils.isEmptyString(url)) {
            LinkedHashMap<String, String> queryParamMap = new LinkedHashMap<>();
            Pair<String, String> pair = UrlHelper.parseUrl(url, queryParamMap);
            String hostUrl = pair.first;
            String realUrl = pair.second;
            INetworkApi iNetworkApi = NetworkInterceptors.getServiceFor(hostUrl, INetworkApi.class);
            //处理自定义请求头
            LinkedList<Header2> realHeaders = new LinkedList<>();
            if (headers != null && headers.size() > 0) {
                for (HttpHeader2 header : headers) {
                    realHeaders.add(new Header2(header.name, header.value));
                }
            }
            // Common params are gathered into a separate map and added as string parts last, so
            // they override any param or file part under the same key.
            LinkedHashMap<String, String> outCommonParams = new LinkedHashMap<>();
            NetInterceptor.addCommonParams(outCommonParams, true);
            if (!outCommonParams.isEmpty()) {
                for (Map.Entry<String, String> entry : outCommonParams.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    typedBodyMap.put(entry.getKey(), new StringBody(entry.getValue()));
                }
            }
            if (iNetworkApi != null) {
                // Sends the combined map as the multipart body, together with the parsed query and
                // headers.
                response = iNetworkApi.postMultiPart(method, realUrl,
                        queryParamMap, typedBodyMap, realHeaders).execute();
            }
        }
        return toResponse(response);
    }

    @Override
    public int handleError(Context context, Throwable t) {
        return 0;
    }

    /**
     * A null input gives a null result. A response with no raw response gets url "", code -1 and
     * no headers, but still keeps its body. For example, a raw response with code 200 and headers
     * [null, X] yields code 200 with only X.
     */
    public final HttpResponse2 toResponse(ApiResponse<String> response) {
        HttpResponse2 apiResponse = null;
        if (response != null) {
            String url = "";
            int code = -1;
            Response2 response2 = response.rawResponse;
            if (response2 != null) {
                url = response2.url;
                code = response2.code;
            }
            List<HttpHeader2> realHeaders = new ArrayList<>();
            List<Header2> headers = response2 != null ? response2.headers : null;
            if (headers != null && headers.size() > 0) {
                for (Header2 header : headers) {
                    if (header == null) continue;
                    realHeaders.add(new HttpHeader2(header.name, header.value));
                }
            }
            apiResponse = new HttpResponse2(url, code, realHeaders, response.body);
        }
        return apiResponse;
    }
}
