// Stand-in for the template service of the maker's Lynx SDK (com.bytedance.sdk.ttlynx, not served
// by any registry): fetches one template file by its full URL, the byte limit going along with
// the request.
package com.bytedance.sdk.ttlynx.api.template;

import app.net.annotation.Part;
import app.net.annotation.PutRequest;
import app.net.annotation.Streaming;
import app.net.annotation.Tag;
import net.jalvovia.client.LoadCompleteCallback;
import net.jalvovia.client.body.ResponseBody;

public interface TemplateApi {
    @PutRequest
    @Streaming
    LoadCompleteCallback<ResponseBody> getTemplate(@Part int maxLength, @Tag String url);
}
