/*
 * Abstracts the HTTP transport: POST with a raw body or a parameter map, GET with a parameter map,
 * and file upload from name and bytes pairs. Each returns the response as a String and may throw.
 * The two int methods map a caught Throwable to codes.
 */
package app.spi;

import android.util.Pair;

import java.util.Map;

public interface NetworkClient {
    String executePost(String url, Map<String, String> headers, String body, Map<String, Object> extras)
            throws Exception;
    
    String executeGet(String url, Map<String, String> headers, Map<String, String> params,
                          Map<String, Object> extras) throws Exception;
    
    String executePost(String url, Map<String, String> headers, Map<String, String> params,
                           Map<String, Object> extras) throws Exception;
    
    String executePostFile(String url, Map<String, String> headers, Map<String, Pair<String, byte[]>> fileParams)
            throws Exception;
    
    int checkResponseException(Throwable exception);
    
    int getExceptionStatusCode(Throwable exception);
}
