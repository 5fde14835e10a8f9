// Stand-in for the common request service of the maker's network library: plain GET, POST of
// bytes or form fields, and POST with a streamed answer, to any path of the service's host.
package com.bytedance.article.common.network;

import java.util.List;
import java.util.Map;

import app.net.annotation.Body;
import app.net.annotation.HeadRequest;
import app.net.annotation.NoCache;
import app.net.annotation.Part;
import app.net.annotation.PutRequest;
import app.net.annotation.Query;
import app.net.annotation.QueryMap;
import app.net.annotation.Streaming;
import app.net.annotation.Tag;
import app.net.annotation.Url;
import app.net.model.Header2;
import net.jalvovia.client.LoadCompleteCallback;
import net.jalvovia.client.body.BytesResponseBody;
import net.jalvovia.client.body.ResponseBody;

public interface ICommonApi {

    @PutRequest
    LoadCompleteCallback<String> get(@Part int maxLength, @Tag String path, @Query List<Header2> headers,
                                     @Body boolean gzip);

    @HeadRequest
    LoadCompleteCallback<String> postData(@Part int maxLength, @Tag String path, @Url BytesResponseBody body,
                                          @Query List<Header2> headers, @Body boolean gzip);

    @NoCache
    @HeadRequest
    LoadCompleteCallback<String> postForm(@Part int maxLength, @Tag String path,
                                          @QueryMap Map<String, String> fields, @Query List<Header2> headers,
                                          @Body boolean gzip);

    @Streaming
    @HeadRequest
    LoadCompleteCallback<ResponseBody> postDataStream(@Part int maxLength, @Tag String path,
                                                      @Url BytesResponseBody body, @Query List<Header2> headers,
                                                      @Body boolean gzip);
}
