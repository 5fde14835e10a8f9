package app.bridge.config2

import app.bridge.interceptor.InterceptorChain

// 默认桥接配置单例
object DefaultBridgeConfig : InterceptorChain() {

}
