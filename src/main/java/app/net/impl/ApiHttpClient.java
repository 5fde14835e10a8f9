/*
 * Maps the HttpClient request methods onto an ICommonApi service that NetworkInterceptors supplies
 * for each host. Every request first passes through splitUrl, which splits off scheme, host and
 * port from path and query. The host picks the service and the path goes into the API call. Header
 * maps become Header2 lists through toHeaderList. For post and raw requests, the Content-Type
 * entry is taken out of the caller's map and carried by the body instead. Post, form and raw
 * requests turn any failure into HttpException, keeping a real status code only for
 * HttpStatusException.
 */
package app.net.impl;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.article.common.network.ICommonApi;

import app.util.CommonUtils;
import app.net.model.Header2;
import app.cookie.error.HttpStatusException;
import net.syvolio.NetworkInterceptors;
import net.HttpClient;
import net.HttpException;
import net.jalvovia.client.body.BytesResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiHttpClient extends HttpClient {

    public static Pair<String, String> splitUrl(String url) throws Exception{
        Uri uri = Uri.parse(url);
        StringBuilder hostB = new StringBuilder();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        // Scheme and port are added only when a host exists, so a relative URL yields an empty
        // host string and keeps just its path and query.
        if(host!=null){
            if(scheme!=null){
                hostB.append(scheme).append("://");
            }
            hostB.append(host);
            // Uri.getPort returns -1 when no port is written, so only an explicit port reaches the
            // host string.
            if(port>0){
                hostB.append(':').append(port);
            }

        }
        String finalHost = hostB.toString();

        String urlPath =uri.getPath();
        String query = uri.getQuery();
        if(query!=null){
            urlPath = CommonUtils.concatThree(urlPath,"?",query);
        }
        return new Pair<>(finalHost,urlPath);
    }

    /**
     * A null map gives a null list rather than an empty one, and entries keep the map's iteration
     * order.
     */
    public static List<Header2> toHeaderList(Map<String, String> headerMap){

        if(headerMap == null){
            return null;
        }

        List<Header2> headers2 = new ArrayList<>();
        for(Map.Entry<String ,String> entry: headerMap.entrySet()){
            Header2 header2 = new Header2(entry.getKey(),entry.getValue());
            headers2.add(header2);
        }

        return headers2;
    }

    @Override
    public String performGet(String url, Map<String, String> headers, RequestOptions requestOptions) throws Exception {
        Pair<String,String> pair = splitUrl(url);
        String host = pair.first;
        String urlPath = pair.second;
        // Without options the request is sent with gzip off.
        boolean gzip = false;
        if(requestOptions!=null){
            gzip = requestOptions.gzipEnabled;
        }
        // Unlike the other request methods, this one lets any exception escape unwrapped instead
        // of converting it to HttpException.
        return NetworkInterceptors.getServiceFor(host, ICommonApi.class)
                .get(-1, urlPath, toHeaderList(headers), gzip).execute().body;
    }

    @Override
    public String performPost(String url, byte[] body, Map<String, String> headerMap, RequestOptions options) throws HttpException{

        try{

            Pair<String,String> pair = splitUrl(url);
            String host = pair.first;
            String urlPath = pair.second;

            ICommonApi api = NetworkInterceptors.getServiceFor(host, ICommonApi.class);
            String type = null;
            if (headerMap!=null){
                //Content-Type必须单独处理
                type = headerMap.get("Content-Type");
                // Removing the entry changes the caller's map, so a reused map no longer carries
                // Content-Type. The type travels in BytesResponseBody instead and stays null when
                // absent.
                headerMap.remove("Content-Type");
            }
            List<Header2> headers2 = toHeaderList(headerMap);
            boolean gzip = false;
            if(options!=null){
                gzip = options.gzipEnabled;
            }

                return api.postData(-1, urlPath, new BytesResponseBody(type, body), headers2 , gzip).execute().body;

        }catch (Exception e){
            // Only HttpStatusException keeps its status code. Any other failure, including URL
            // parsing errors, becomes status 0 with the original message.
            if(e instanceof HttpStatusException){
                throw new HttpException(((HttpStatusException)e).getStatusCode(), e.getMessage());
            }else{
                throw new HttpException(0, e.getMessage());
            }
        }

    }

    @Override
    public String performMultipart(String url, List<Pair<String, String>> body, Map<String, String> headers, RequestOptions options) throws HttpException {
        try{

            Pair<String,String> pair = splitUrl(url);
            String host = pair.first;
            String urlPath = pair.second;

            ICommonApi api = NetworkInterceptors.getServiceFor(host, ICommonApi.class);
            // form posts are sent without the caller's headers
            List<Header2> headers2 = toHeaderList(null);
            // LinkedHashMap keeps fields in list order. A repeated name keeps its first position
            // but takes the last value. A null body list fails here and surfaces as HttpException
            // with status 0.
            Map<String,String> bd = new LinkedHashMap<>();
            for(Pair<String,String> p : body){
                bd.put(p.first,p.second);
            }

            // Gzip is on only when options exist and enable it.
            return api.postForm(-1, urlPath, bd, headers2, options != null && options.gzipEnabled).execute().body;

        }catch (Exception e){
            if(e instanceof HttpStatusException){
                throw new HttpException(((HttpStatusException)e).getStatusCode(), e.getMessage());
            }else{
                throw new HttpException(0, e.getMessage());
            }
        }

    }

    @Override
    public byte[] performRawRequest(String url, byte[] postData, Map<String, String> headerMap, RequestOptions options) throws HttpException{

        InputStream in = null;
        ByteArrayOutputStream out = null;
        try{
            Pair<String,String> pair = splitUrl(url);
            String host = pair.first;
            String urlPath = pair.second;

            ICommonApi api = NetworkInterceptors.getServiceFor(host, ICommonApi.class);
            String type = null;
            if (headerMap!=null){
                //Content-Type必须单独处理
                type = headerMap.get("Content-Type");
                headerMap.remove("Content-Type");
            }
            // The stream call below always passes gzip off, whatever the options say.
            List<Header2> headers2 = toHeaderList(headerMap);

            in = api.postDataStream(-1, urlPath, new BytesResponseBody(type, postData), headers2, false).execute().body.openStream();
            out = new ByteArrayOutputStream();
            // The whole response is copied into memory in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int len;
            while((len = in.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }catch (Exception e){
            if(e instanceof HttpStatusException){
                throw new HttpException(((HttpStatusException)e).getStatusCode(), e.getMessage());
            }else{
                throw new HttpException(0, e.getMessage());
            }
        }finally {
            // Both streams are closed on success and failure alike. Close errors are only printed,
            // so they never replace the returned bytes or the HttpException already thrown.
            if(null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
