package app.spi;

import org.json.JSONObject;

/**
 * 物理名称: 事件上报 SPI
 * 逻辑职责: 仅作为接口存在;约束上报方法签名,具体实现由实现方决定.
 */
public interface EventReporter {

    /**
     * 物理名称:事件上报。
     *
     * @param eventName 事件名称
     * @param params    附加参数
     */
    void onEvent(String eventName, JSONObject params);

    /**
     * 应用 ID
     *
     * @return appId
     */
    int getAppId();
}
