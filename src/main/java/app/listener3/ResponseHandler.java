package app.listener3;

import app.verify.result.ApiResponse;

/**
 * 物理名称: 结果回调
 * 逻辑职责: 提供单一结果投递入口。
 */
public interface ResponseHandler {
    /**
     * This is the single delivery point for an ApiResponse.
     */
    void onResponse(ApiResponse apiResponse);
}
