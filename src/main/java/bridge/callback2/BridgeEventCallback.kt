package bridge.callback2

import org.json.JSONException

/**
 * Hybrid 容器方向，端侧给前端发送事件回调的类。
 * 如果端侧方法要回调某些事件或数据给容器前端时，用这个
 */
interface BridgeEventCallback {

    /**
     * 端侧要给前端回调时须调这个方法
     *
     * @param event event 事件名称
     * @param pData 事件数据
     */
    @Throws(JSONException::class)
    fun dispatchEvent(event: String, pData: String)
}
