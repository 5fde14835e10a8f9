package app.listener3;

import app.verify.result.ApiResponse;

/**
 * 物理名称: 结果回调
 * 逻辑职责: 接收一个 ApiResponse 结果。
 */
public interface ResultListener2 {
    /**
     * Delivers one ApiResponse per call and returns nothing to the sender.
     */
    void onResult(ApiResponse response);
}
