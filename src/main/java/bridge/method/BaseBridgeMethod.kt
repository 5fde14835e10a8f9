package bridge.method

import j.g.w.bridge.Bridge as IDLBridgeMethod
import com.sdk.bridge.core.runtime.context.BridgeContext

/**
 * [IDLBridgeMethod] 方法的基类实现
 *
 * 该类提供了 [IDLBridgeMethod] 接口的默认实现，简化了具体方法的编写。
 *
 * 主要功能：
 * - 管理 BridgeContext 引用
 * - 提供统一的结果回调发送方法
 * - 封装常用的工具方法（如服务获取、成功响应等）
 */
abstract class BaseBridgeMethod : IDLBridgeMethod {
    /**
     * Bridge 上下文对象引用
     *
     * 用于获取注册的服务。
     * 通过 `setListener` 方法设置。
     */
    var engine: BridgeContext? = null

    /**
     * 设置 Bridge 上下文
     *
     * @param context Bridge 上下文对象
     */
    override fun setListener(context: BridgeContext?) {
        // Each call replaces the previous context; passing null clears it, after which getService
        // returns null.
        engine = context
    }

    /**
     * 发送结果响应
     *
     * 封装 Bridge 结果回调，构建标准格式的响应字典。
     *
     * @param callback 结果回调对象
     * @param code 响应状态码，1 表示成功，其他表示错误
     * @param msg 响应消息，默认为空字符串
     * @param data 响应数据，默认为空字典
     */
    fun sendResult(
        callback: IDLBridgeMethod.ResultCallback,
        code: Int,
        msg: String = "",
        data: MutableMap<String, Any> = mutableMapOf()
    ) {
        // Every response has the keys code, msg and data; the default data is a new empty map on
        // each call, so calls never share one.
        val resp = mutableMapOf<String, Any>()
        resp["code"] = code
        resp["msg"] = msg
        resp["data"] = data
        callback.onResult(resp)
    }

    /**
     * 获取服务
     *
     * 通过 BridgeContext 获取注册的服务实例。
     *
     * @param clz 服务类的 Class 对象
     * @return 服务实例，如果不存在则返回 null
     */
    open fun <T> getService(clz: Class<T>): T? {
        // Returns null, without throwing, when no context has been set through setListener.
        return engine?.getService(clz)
    }

    /**
     * 释放资源
     *
     * 默认实现为空，子类可以根据需要重写此方法进行资源清理。
     */
    override fun release() {
    }

    /**
     * 发送成功响应
     *
     * 便捷方法，用于发送成功状态的响应（code = 1）。
     *
     * @param callback 结果回调对象
     * @param data 响应数据字典
     * @param msg 成功消息
     */
    fun sendSuccess(
        callback: IDLBridgeMethod.ResultCallback,
        data: MutableMap<String, Any>,
        msg: String
    ) {
        // Same response shape as sendResult, with code always 1.
        val resp = mutableMapOf<String, Any>()
        resp["code"] = 1
        resp["msg"] = msg
        resp["data"] = data
        callback.onResult(resp)
    }
}
