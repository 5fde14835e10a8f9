/*
 * Base callback for one request: subclasses must handle success and error, may override the
 * subscribe, start and completion hooks, and can record the response type in type.
 */
package app.callback

import java.lang.reflect.Type

abstract class Callback2<T> {
    /**
     * 响应数据的类型
     */
    var type: Type? = null

    open fun onSubscribe() {}

    /** 请求成功  */
    abstract fun onSuccess(response: T)

    open fun onComplete2() {}

    /** 请求失败  */
    abstract fun onError(code: Int, msg: String?, throwable: Throwable?)

    open fun onStart2() {}
}
