// Stand-in for the TTNet network SDK's generic service interface (com.bytedance.ttnet.INetworkApi):
// a form POST, a GET and a multipart POST to any url, declared with the project's Retrofit
// annotations (app.net.annotation: @HeadRequest = POST, @PutRequest = GET, @NoCache = form-encoded,
// @Tag = url, @FieldMap = query map, @QueryMap = form fields, @Multipart = the parts of a multipart
// body, @Query = header list, @Part = extra info, @Body = a sending-side flag), so that
// NetworkInterceptors.getServiceFor can build it.
package com.bytedance.ttnet;

import java.util.List;
import java.util.Map;

import app.net.annotation.Body;
import app.net.annotation.FieldMap;
import app.net.annotation.HeadRequest;
import app.net.annotation.Multipart;
import app.net.annotation.NoCache;
import app.net.annotation.Part;
import app.net.annotation.PutRequest;
import app.net.annotation.Query;
import app.net.annotation.QueryMap;
import app.net.annotation.Tag;
import app.net.model.Header2;
import net.jalvovia.client.LoadCompleteCallback;

public interface INetworkApi {

    /**
     * Posts fieldMap form-encoded to url with queryMap as its query; the answer comes back as
     * text. maxLength is a limit for the sending side and does not change the request.
     */
    @HeadRequest
    @NoCache
    LoadCompleteCallback<String> doPost(@Body int maxLength,
                                        @Tag String url,
                                        @FieldMap(encode = true) Map<String, String> queryMap,
                                        @QueryMap(encode = true) Map<String, String> fieldMap,
                                        @Query List<Header2> headers,
                                        @Part Object extraInfo);

    /**
     * Gets url with queryMap as its query; the answer comes back as text. addCommonParams and
     * maxLength are for the sending side and do not change the request.
     */
    @PutRequest
    LoadCompleteCallback<String> doGet(@Body boolean addCommonParams,
                                       @Body int maxLength,
                                       @Tag String url,
                                       @FieldMap(encode = true) Map<String, String> queryMap,
                                       @Query List<Header2> headers,
                                       @Part Object extraInfo);

    /**
     * Posts the parts (name to part body) as multipart/form-data to url with queryMap as its
     * query; the answer comes back as text.
     */
    @HeadRequest
    LoadCompleteCallback<String> postMultiPart(@Body int maxLength,
                                               @Tag String url,
                                               @FieldMap(encode = true) Map<String, String> queryMap,
                                               @Multipart Map<String, ?> parts,
                                               @Query List<Header2> headers);
}
