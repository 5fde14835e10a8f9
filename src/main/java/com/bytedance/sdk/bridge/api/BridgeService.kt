package com.bytedance.sdk.bridge.api

import com.bytedance.news.common.service.manager.IService
import app.bridge.SubscriberConfig
import app.bridge.SubscriberHolder

/**
 * 初始化基础的bridge功能
 */
interface BridgeService : IService {
    // 初始化bridge env
    fun initBridgeSDK()

    // 初始化bridge公共参数
    fun initBridgeConfig(): SubscriberConfig

    // 初始化bridge lazy
    fun initBridgeLazyConfig(): SubscriberHolder

    // report error info
    fun reportErrorInfo(errorKey: String, errorDesc: String)
}
