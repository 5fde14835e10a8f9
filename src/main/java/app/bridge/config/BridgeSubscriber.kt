/*
 * Internal record that pairs a subscriber instance with its SubscriberMethod info, an optional
 * Lifecycle and a sticky flag.
 */
package app.bridge.config

import app.bridge.SubscriberMethod
import androidx.lifecycle.Lifecycle

/**
 * Only enabled can change after construction; it starts true, while sticky defaults to false and
 * scheduler to null.
 */
internal class BridgeSubscriber(
        /**
         * 订阅者
         */
        val subscriber: Any,
        /**
         * subscriber method 相关信息
         */
        val birdgeMethodinfo: SubscriberMethod,

        var enabled: Boolean = true,
        /**
         *事件发送的线程调度器
         */
        val scheduler: Lifecycle? = null,
        /**
         * 是否是粘性事件
         */
        val sticky:Boolean=false)
