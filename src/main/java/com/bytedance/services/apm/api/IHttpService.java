package com.bytedance.services.apm.api;

import java.util.Map;

/**
 * The HTTP client the APM code sends its reports through; the host may register its own.
 */
public interface IHttpService {
    /**
     * POSTs body to url with the given request headers and returns the response.
     */
    HttpResponse doPost(String url, byte[] body, Map<String, String> headers) throws Exception;
}
