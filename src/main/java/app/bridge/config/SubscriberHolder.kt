/*
 * Holds a subscriber instance together with an optional LifecycleOwner, which defaults to null.
 */
package app.bridge.config

import androidx.lifecycle.LifecycleOwner

class SubscriberHolder(
        /**
         * 订阅者的类实例
         */
        val subscriber: Any,
        isBack:Boolean,
        /**
         * 发送任务的调度器
         */
        val scheduler: LifecycleOwner? = null)
