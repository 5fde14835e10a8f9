/*
 * Hook that takes a Request and either reworks an existing Response2 or builds a new one.
 */
package app.net.handler;

import com.bytedance.retrofit2.client.Request;

import app.net.model.Response2;

public interface ResponseHandler {
    //对请求得到的 Response2 再做一层处理
    Response2 handle(Request request, Response2 response);

    //定制创建 Response2
    Response2 create(Request request);
}
