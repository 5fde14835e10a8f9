package app.bridge.config

import android.app.Activity

/**
 * 将JsBridge的某些功能抽象成这个接口，如果某个宿主需要实现相关功能则实现相关的接口
 **/
interface BridgeHost {
    /**
     * 返回当前的Activity对象
     */
    val activity: Activity

    /**
     * 返回结果的处理方法
     */
    fun respond(result: BridgeResult)

}
