/*
 * Callback interface that receives the new client config after each refresh.
 */
package app.config

import com.bytedance.android.pi.model.common.ClientConfig

/**
 * 客户端配置监听器
 */
interface ClientConfigListener {
    fun onConfigChanged(config: ClientConfig)
}
