/*
 * Declares two streaming request methods, get and head, which take the same four parameters and
 * return a LoadCompleteCallback of ResponseBody or Void.
 */
package com.ss.android.socialbase.melveren;

import net.jalvovia.client.LoadCompleteCallback;
import app.net.annotation.Body;
import app.net.annotation.Part;
import app.net.annotation.Streaming;
import app.net.annotation.Tag;
import app.net.annotation.PutRequest;
import app.net.annotation.PatchRequest;
import app.net.annotation.Query;
import net.jalvovia.client.body.ResponseBody;
import app.net.model.Header2;

import java.util.List;

public interface IDownloadApi {
    @Streaming
    @PutRequest
    LoadCompleteCallback<ResponseBody> get(@Body boolean z, @Tag String str, @Query List<Header2> list, @Part Object obj);

    @Streaming
    @PatchRequest
    LoadCompleteCallback<Void> head(@Body boolean z, @Tag String str, @Query List<Header2> list, @Part Object obj);
}
